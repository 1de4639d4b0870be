/*
 * Plain holder for one cart or order line, with accessors that store and return values unchanged.
 * Callers fill it from server JSON, and OrderAdapter reads it to fill its rows.
 */
package com.zaltador.petvetsales.Purchase;

/**
 * One cart or order line. Every field except stock is the String the server sent. Images stays ""
 * when the line has no picture, since callers set it only for a non-empty "kimage".
 */
public class Order {

    /**
     * Prices, totals and quantities stay text, so any arithmetic needs the caller to parse them;
     * mrp and gst can be set but have no getters here.
     */
    private String id, itemid, name, price, Total, qity, code, offer_detail, mrp, gst, discount, brand, type, stock_detail, outofstock;
    private String Images = "";
    /**
     * The only numeric field; it is 0 until setstock is called.
     */
    private int stock;

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public String getitemid() {
        return itemid;
    }

    public void setitemid(String itemid) {
        this.itemid = itemid;
    }

    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }

    public String getprice() {
        return price;
    }

    public void setprice(String price) {
        this.price = price;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String Total) {
        this.Total = Total;
    }

    public String getqity() {
        return qity;
    }

    public void setqity(String qity) {
        this.qity = qity;
    }

    public String getcode() {
        return code;
    }

    public void setcode(String code) {
        this.code = code;
    }

    public String getoffer_detail() {
        return offer_detail;
    }

    public void setoffer_detail(String offer_detail) {
        this.offer_detail = offer_detail;
    }

    public void setmrp(String mrp) {
        this.mrp = mrp;
    }

    public void setgst(String gst) {
        this.gst = gst;
    }

    public int getstock() {
        return stock;
    }

    public void setstock(int stock) {
        this.stock = stock;
    }

    public String getdiscount() {
        return discount;
    }

    public void setdiscount(String discount) {
        this.discount = discount;
    }

    public String getbrand() {
        return brand;
    }

    public void setbrand(String brand) {
        this.brand = brand;
    }

    public String gettype() {
        return type;
    }

    public void settype(String type) {
        this.type = type;
    }

    public String getstock_detail() {
        return stock_detail;
    }

    public void setstock_detail(String stock_detail) {
        this.stock_detail = stock_detail;
    }

    /**
     * Gives "" rather than null when no picture was set, and OrderAdapter passes that value
     * straight to Glide.
     */
    public String getImages() {
        return Images;
    }

    public void setImages(String Images) {
        this.Images = Images;
    }

    public String getoutofstock() {
        return outofstock;
    }

    /**
     * The setter is spelled with a capital O while the getter is getoutofstock, so searches for
     * one name miss the other.
     */
    public void setOutofstock(String outofstock) {
        this.outofstock = outofstock;
    }
}
