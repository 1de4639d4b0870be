package com.zaltador.petvetsales.Approval;

/**
 * Row model for one approval order. Every field, including Total and both dates, is kept as the
 * String received, so nothing is parsed or formatted here.
 */
public class  Aproval{

        private String id,Orderdate,invoiceNo,Total,invoiceDate,Status,shopname,shopaddress;

        public Aproval(){

        }

        /**
         * The first argument fills id and the last fills shopaddress. NewApproval uses the no-arg
         * constructor with setters instead.
         */
        public Aproval(String ksno,String Orderdate,String invoiceNo,String Total,String invoiceDate,String Status,String shopname,String shopaddres) {

            this.id = ksno;
            this.Orderdate = Orderdate;
            this.invoiceNo = invoiceNo;
            this.Total = Total;
            this.invoiceDate = invoiceDate;
            this.Status = Status;
            this.shopname=shopname;
            this.shopaddress = shopaddres;

        }

        public String getid() {
            return id;
        }

        public void setid(String ksno) {
            this.id = ksno;
        }

        public String getOrderdate() {
            return Orderdate;
        }

        /**
         * Setter parameter names do not match their targets; each setter writes the field its own
         * name gives.
         */
        public void setOrderdate(String userid) {
            this.Orderdate = userid;
        }
        public String getinvoiceNo() {
            return invoiceNo;
        }

        public void setinvoiceNo(String itemname) {
            this.invoiceNo = itemname;
        }

        public String getTotal() {
            return Total;
        }

        public void setTotal(String name) {
            this.Total = name;
        }

        public String getinvoiceDate() {
            return invoiceDate;
        }

        public void setinvoiceDate(String itemname) {
            this.invoiceDate = itemname;
        }
    public String getStatus() {
        return Status;
    }

    public void setStatus(String shopname) {
        this.Status = shopname;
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

        public void setshopaddress(String shopaddres) {
            this.shopaddress = shopaddres;
        }

    }
