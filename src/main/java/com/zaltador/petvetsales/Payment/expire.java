/*
 * Holds one sundry-creditor record as nine plain strings, each with a getter and a setter that
 * store and return values unchecked. SundryCreditors creates each record with the no-argument
 * constructor, fills it through the setters while parsing, and reads getinvoiceNo and getuser when
 * a record is tapped.
 */
package com.zaltador.petvetsales.Payment;

public class expire {
    private String Shop;
    private String address;
    private String mobile;
    private String invoiceNo;
    private String payment;
    private String date;
    private String status;
    private String user;

    private String id;

    /**
     * The parameter order differs from the field order: user comes before status at the end, so a
     * call written in field order would swap those two values.
     */
    public expire(String id,String Shop,String address,String mobile,String invoiceNo,String payment,String date,String user,String status) {
        this.id = id;
        this.Shop = Shop;
        this.address = address;
        this.mobile = mobile;
        this.invoiceNo = invoiceNo;
        this.payment = payment;
        this.date = date;
        this.user = user;
        this.status = status;
    }

    /**
     * Every field stays null until its setter runs; SundryCreditors' parseResult sets all nine,
     * using "" for keys missing from the response.
     */
    public expire() {

    }

    public String getid() {
        return id;
    }
    public void setid(String id) {
        this.id = id;
    }


    public String getShop() {
        return Shop;
    }
    public void setShop(String Shop) {
        this.Shop = Shop;
    }


    public String getaddress() {
        return address;
    }
    public void setaddress(String address) {
        this.address = address;
    }


    public String getmobile() {
        return mobile;
    }
    public void setmobile(String mobile) {
        this.mobile = mobile;
    }


    public String getinvoiceNo() {
        return invoiceNo;
    }
    public void setinvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }


    public String getpayment() {
        return payment;
    }
    public void setpayment(String payment) {
        this.payment = payment;
    }


    public String getdate() {
        return date;
    }
    public void setdate(String date) {
        this.date = date;
    }


    public String getuser() {
        return user;
    }
    public void setuser(String user) {
        this.user = user;
    }

    public String getstatus() {
        return status;
    }
    public void setstatus(String status) {
        this.status = status;
    }
}
