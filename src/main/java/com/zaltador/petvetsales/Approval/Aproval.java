/*
 * Holds one order row for the approval screen as eight plain strings: a track id, the order date,
 * the invoice number, the total, the invoice date, the status, the shop name and the shop address.
 * NewApproval builds each row from one JSON entry with the no-argument constructor and the
 * setters, and AprovalAdapter reads the getters to fill one list row. Every value stays text with
 * no parsing or checking, the total and the dates included, so whatever the server sent is shown
 * as it came.
 */
package com.zaltador.petvetsales.Approval;

public class  Aproval{

        private String id,Orderdate,invoiceNo,Total,invoiceDate,Status,shopname,shopaddress;

        public Aproval(){

        }

        /**
         * Assigns the eight values in parameter order. The JSON parsing in NewApproval uses the
         * empty constructor and the setters instead, so it does not depend on this parameter
         * order.
         */
        public Aproval(String id,String Orderdate,String invoiceNo,String Total,String invoiceDate,String Status,String shopname,String shopaddress) {

            this.id = id;
            this.Orderdate = Orderdate;
            this.invoiceNo = invoiceNo;
            this.Total = Total;
            this.invoiceDate = invoiceDate;
            this.Status = Status;
            this.shopname=shopname;
            this.shopaddress = shopaddress;

        }

        public String getid() {
            return id;
        }

        public void setid(String id) {
            this.id = id;
        }

        public String getOrderdate() {
            return Orderdate;
        }

        public void setOrderdate(String Orderdate) {
            this.Orderdate = Orderdate;
        }
        public String getinvoiceNo() {
            return invoiceNo;
        }

        public void setinvoiceNo(String invoiceNo) {
            this.invoiceNo = invoiceNo;
        }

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

        public String getshopname() {
            return shopname;
        }

        public void setshopname(String shopname) {
            this.shopname = shopname;
        }

        public String getshopaddress() {
            return shopaddress;
        }

        public void setshopaddress(String shopaddress) {
            this.shopaddress = shopaddress;
        }

    }
