/*
 * Holds one shop record as plain strings that are filled through setters and read back through
 * getters, with no parsing or checks, so any field left unset reads as null.
 */
package com.zaltador.petvetsales.Purchase;

/**
 * One shop row from find_shop_small.php ("ksno" fills id). Every field is the String the server sent.
 */
public class shop {

    /**
     * All eight values stay exactly as the server sent them, so mobile and pincode keep any
     * leading zeros or formatting.
     */
    private String id, name, email, shopname, address, mobile, City, pincode;

    /**
     * Returns whatever setid stored, or null if it was never called.
     */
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

    public String getemail() {
        return email;
    }

    public void setemail(String email) {
        this.email = email;
    }

    public String getshopname() {
        return shopname;
    }

    public void setshopname(String shopname) {
        this.shopname = shopname;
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

    public String getCity() {
        return City;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public void setpincode(String pincode) {
        this.pincode = pincode;
    }
}
