/*
 * Holds one feedback record as twelve String fields with a getter and setter for each. The
 * twelve-argument constructor takes them in the order id, user, name, shop name, item name, type,
 * message, status, image, sales id, sales name and invoice. The no-argument constructor leaves all
 * of them null. No value is checked or converted, so null or empty strings are stored as given.
 */
package com.zaltador.petvetsales.Feedback;

public class feedbackClass
{
    /**
     * feedbackAdapter reads id, Shopname, itemname, type, message, salesid and salesname through
     * their getters for each row.
     */
    private String id, user,name,Shopname, itemname, type, message, status,image,salesid,salesname,invoice;

    public feedbackClass()
    {

    }

    /**
     * Arguments are positional and all of type String, so swapping two of them still compiles and
     * stores the values in the wrong fields without any error.
     */
    public feedbackClass(String id,String user,String name, String shopname,String itemname, String type, String message, String status,String image,String salesid,String salesname,String invoice) {
        this.id=id;
        this.user = user;
        this.name=name;
        this.Shopname = shopname;
        this. itemname= itemname;
        this.type = type;
        this.message = message;
        this.status = status;
        this.image=image;
        this.salesid=salesid;
        this.salesname=salesname;
        this.invoice=invoice;
    }

    public String getid()
    {
        return id;
    }
    public void setid(String id) {
        this. id=id;
    }

    public String getuser()
    {
        return user;
    }
    public void setuser(String user) {
        this.user = user;
    }

    public String getname()
    {
        return name;
    }
    public void setname(String name) {
        this.name = name;
    }

    public String getShopname() {
        return Shopname;
    }
    public void setShopname(String shopname) {
        this.Shopname = shopname;
    }

    public String getitemname() {
        return itemname;
    }
    public void setitemname(String itemname) {
        this. itemname=itemname;
    }

    public String gettype() {
        return type;
    }
    public void settype(String type) {
        this.type = type;
    }

    public String getmessage() {
        return message;
    }
    public void setmessage(String message) {
        this.message = message;
    }

    public String getstatus() {
        return status;
    }
    public void setstatus(String status) {
        this.status= status;
    }

    public String getimage() {
        return image;
    }
    public void setimage(String image) {
        this.image = image;
    }

    public String getsalesid() {
        return salesid;
    }
    public void setsalesid(String salesid) {
        this.salesid = salesid;
    }

    public String getsalesname() {
        return salesname;
    }
    public void setsalesname(String salesname) {
        this.salesname = salesname;
    }

    public String getinvoice() {
        return invoice;
    }
    public void setinvoice(String invoice) {
        this.invoice = invoice;
    }
}
