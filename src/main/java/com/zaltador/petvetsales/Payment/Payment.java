/*
 * Plain holder for one payment record, with seven string fields: id, invoice number, paid, payment
 * amount, date, type and user. It has a no-argument constructor, a constructor that sets all seven
 * fields, and a getter and setter per field. PaymentAdapter reads every field except user when it
 * fills a row.
 */
package com.zaltador.petvetsales.Payment;

public class Payment {
    private String id;
    private String invoiceNo;
    private String paid;
    private String payment;
    private String date;
    private String type;
    private String user;

    public Payment(){}

    /**
     * Arguments are stored as given, in the order id, invoiceNo, paid, payment, date, type, user.
     * A null passes through, and the adapter's prefixed labels would then show the text "null".
     */
    public Payment(String id,String invoiceNo, String paid, String payment, String date, String type, String user) {
        this.id=id;
        this.invoiceNo = invoiceNo;
        this.paid = paid;
        this.payment = payment;
        this.date = date;
        this.type = type;
        this.user = user;
    }

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public String getinvoiceNo() {
        return invoiceNo;
    }

    public void setinvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getpaid() {
        return paid;
    }

    public void setpaid(String paid) {
        this.paid = paid;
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

    public String gettype() {
        return type;
    }

    public void settype(String type) {
        this.type = type;
    }

    public String getuser() {
        return user;
    }

    public void setuser(String user) {
        this.user = user;
    }
}
