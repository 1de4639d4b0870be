/*
 * A mutable product record for the purchase screens: every value is kept as text except stock,
 * which is an int. itemAdapter reads it through the getters to fill one list row per product, and
 * uses stock, button and offer_detail to decide how that row looks. The long constructor fills
 * every field except discription and speification, so those two stay null unless their setters are
 * called.
 */
package com.zaltador.petvetsales.Purchase;

public class item {

private  String id;
private  String name;
private String brand;
private  String price;
private  String mrp;
private  String discription;
private  String speification;
/**
 * Set from the constructor's lower-case discount parameter and shown by itemAdapter after the
 * prefix "Discount : ".
 */
private  String Discount;
private  String image,image2,image3;
private String code;
private String type;
/**
 * Label for the row's action text; itemAdapter colours the row orange-red only when this is
 * exactly "Remove".
 */
private String button;
/**
 * itemAdapter calls matches on this value, so it must not be null when the item is shown; an empty
 * string hides the offer views.
 */
private String offer_detail;

    public String getOffer_detail() {
        return offer_detail;
    }

    public void setOffer_detail(String offer_detail) {
        this.offer_detail = offer_detail;
    }

    /**
     * A stock value below 1 makes itemAdapter replace the button label with "Out of Stock",
     * whatever the label was.
     */
    public int getstock() {
        return stock;
    }

    public void setstock(int stock) {
        this.stock = stock;
    }

    private int stock;
private  String gst;
private  String qty;

    public String getgst() {
        return gst;
    }

    public void setgst(String gst) {
        this.gst = gst;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getbutton() {
        return button;
    }

    public void setbutton(String button) {
        this.button = button;
    }

    public item() {}

    /**
     * Arguments are positional and nearly all Strings, so order matters: type comes between mrp
     * and discount, and stock_detail comes last after the int stock.
     */
    public item(String id, String name, String brand,String price, String mrp, String type,String discount, String image, String image2, String image3, String code, String button, String offer_detail, String qty, String gst,int stock,String stock_detail) {
        this.id = id;
        this.name = name;
        this.brand = brand;

        this.price = price;
        this.mrp = mrp;
        this.Discount=discount;
        this.type=type;
        this.image = image;
        this.image2=image2;
        this.image3=image3;
        this.code=code;
        this.button=button;
        this.offer_detail=offer_detail;
        this.qty=qty;
        this.gst=gst;
        this.stock=stock;
        this.stock_detail=stock_detail;
    }


    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id= id;
    }

    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }

    public String getbrand() {
        return brand;
    }

    public void setbrand(String brand) {
        this.brand = brand;
    }

    public String getprice() {
        return price;
    }

    public void setprice(String price) {
        this.price= price;
    }
    public String getmrp() {
        return mrp;
    }

    public void setmrp(String mrp) {
        this.mrp= mrp;
    }
    public String getdiscription() {
        return discription;
    }

    public void setdiscription(String discription) {
        this.discription = discription;
    }
    public String getspeification() {
        return speification;
    }

    public void setspeification(String speification) {
        this.speification = speification;
    }
    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }
    public String gettype() {
        return type;
    }
    public void settype(String type) {
        this.type = type;
    }

    public String getimage() {
        return image;
    }

    public void setimage(String image) {
        this.image = image;
    }

    public String getimage2() {
        return image2;
    }

    public void setimage2(String image2) {
        this.image2 = image2;
    }

    public String getimage3() {
        return image3;
    }

    public void setimage3(String image3) {
        this.image3 = image3;
    }

    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    /**
     * Filled by the last constructor argument and shown as-is in itemAdapter's stock list text.
     */
    private String stock_detail;

    public String getstock_detail() {
        return stock_detail;
    }

    public void setstock_detail(String stock_detail) {
        this.stock_detail = stock_detail;
    }


}
