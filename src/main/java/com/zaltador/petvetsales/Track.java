/*
 * Holds one order record as plain strings behind paired accessors, with no parsing or validation,
 * so ids, dates and totals stay exactly as received and unset fields read as null. TrackAdapter
 * reads the id, order date, shop name, invoice number, total and status to fill one grid row.
 */
package com.zaltador.petvetsales;

/**
 * One order row of the order lists (HistoryOrder, PaymentDetail, Payment_Tracker). Every field is
 * the String the server sent.
 */
public class Track {

    /**
     * There are twenty-two text fields; Total is a string, so any arithmetic on it needs parsing
     * first.
     */
    private String id, name, user, ShopName, Address, Mobile, invoiceNo, Total, invoiceDate, Status, salesRep, SalesName, Orderdate, process, Attachment, City, Image, payment, type, Admin, AdminName, invoice;

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }

    public String getuser() {
        return user;
    }

    public void setuser(String user) {
        this.user = user;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String ShopName) {
        this.ShopName = ShopName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    /**
     * invoiceNo and invoice below are separate fields, so setting one leaves the other unchanged.
     */
    public String getinvoiceNo() {
        return invoiceNo;
    }

    public void setinvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    /**
     * Returned unformatted; TrackAdapter adds the rupee sign only when it displays the value.
     */
    public String getTotal() {
        return Total;
    }

    public void setTotal(String Total) {
        this.Total = Total;
    }

    public String getinvoiceDate() {
        return invoiceDate;
    }

    public void setinvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getsalesRep() {
        return salesRep;
    }

    public void setsalesRep(String salesRep) {
        this.salesRep = salesRep;
    }

    public String getSalesName() {
        return SalesName;
    }

    public void setSalesName(String SalesName) {
        this.SalesName = SalesName;
    }

    /**
     * Orderdate, not invoiceDate, is the date that TrackAdapter shows in the grid.
     */
    public String getOrderdate() {
        return Orderdate;
    }

    public void setOrderdate(String Orderdate) {
        this.Orderdate = Orderdate;
    }

    public void setprocess(String process) {
        this.process = process;
    }

    public String getAttachment() {
        return Attachment;
    }

    public void setAttachment(String Attachment) {
        this.Attachment = Attachment;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }

    public String getpayment() {
        return payment;
    }

    public void setpayment(String payment) {
        this.payment = payment;
    }

    public String gettype() {
        return type;
    }

    public void settype(String type) {
        this.type = type;
    }

    public void setAdmin(String Admin) {
        this.Admin = Admin;
    }

    public void setAdminName(String AdminName) {
        this.AdminName = AdminName;
    }

    public String getinvoice() {
        return invoice;
    }

    public void setinvoice(String invoice) {
        this.invoice = invoice;
    }
}
