/*
 * Holds one ticket record of twenty-three fields: ids and counters as int, texts and dates as
 * String, and flags as Boolean. An instance is built either empty or by the full constructor,
 * which takes every field in declaration order. Each field has a plain getter and setter with no
 * checks or conversion. Dates such as tdate, lpDate and tcloseDate stay as text, so any parsing or
 * formatting is left to callers.
 */
package com.velrano.smartlab.ucellb2c.model;

public class Ticket {

    /**
     * Package-private fields, so code in the same package can read or write them without the
     * accessors.
     */
    int tid;
    String ttitle;
    String tcat;
    String ttext;
    String tdate;
    String msisdn;
    String lpDate;
    String lpAgo;
    /**
     * Boolean wrappers default to null, unlike the int fields, which default to 0. Unboxing a null
     * one taken from its getter throws NullPointerException.
     */
    Boolean sbsReady;
    Boolean empReady;
    int totalVis;
    int tstate;
    int lpAuthor;
    int lpAct;
    int tgroup;
    Boolean writeable;
    Boolean couldClaim;
    Boolean couldAdd;
    String intro;
    String tcloseDate;
    Boolean cuoldClose;
    String tnum;
    String ttlintro;



    /**
     * Leaves every int at 0 and every String and Boolean null until setters fill them.
     */
    public Ticket(){}

    /**
     * Parameters follow field order, and neighbours often share a type: seven Strings from ttitle
     * to lpAgo and five ints from totalVis to tgroup. A swapped argument in those runs still
     * compiles.
     */
    public Ticket(int tid, String ttitle, String tcat, String ttext, String tdate, String msisdn,
                  String lpDate, String lpAgo, Boolean sbsReady, Boolean empReady, int totalVis,
                  int tstate, int lpAuthor, int lpAct, int tgroup, Boolean writeable,
                  Boolean couldClaim, Boolean couldAdd, String intro, String tcloseDate,
                  Boolean cuoldClose, String tnum, String ttlintro) {
        this.tid = tid;
        this.ttitle = ttitle;
        this.tcat = tcat;
        this.ttext = ttext;
        this.tdate = tdate;
        this.msisdn = msisdn;
        this.lpDate = lpDate;
        this.lpAgo = lpAgo;
        this.sbsReady = sbsReady;
        this.empReady = empReady;
        this.totalVis = totalVis;
        this.tstate = tstate;
        this.lpAuthor = lpAuthor;
        this.lpAct = lpAct;
        this.tgroup = tgroup;
        this.writeable = writeable;
        this.couldClaim = couldClaim;
        this.couldAdd = couldAdd;
        this.intro = intro;
        this.tcloseDate = tcloseDate;
        this.cuoldClose = cuoldClose;
        this.tnum = tnum;
        this.ttlintro = ttlintro;

    }

    /**
     * tid is an int, so an unset id reads as 0 rather than null.
     */
    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getTtitle() {
        return ttitle;
    }

    public void setTtitle(String ttitle) {
        this.ttitle = ttitle;
    }

    public String getTcat() {
        return tcat;
    }

    public void setTcat(String tcat) {
        this.tcat = tcat;
    }

    public String getTtext() {
        return ttext;
    }

    public void setTtext(String ttext) {
        this.ttext = ttext;
    }

    public String getTdate() {
        return tdate;
    }

    public void setTdate(String tdate) {
        this.tdate = tdate;
    }

    /**
     * Returned exactly as stored, with no formatting or normalisation.
     */
    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getLpDate() {
        return lpDate;
    }

    public void setLpDate(String lpDate) {
        this.lpDate = lpDate;
    }

    public String getLpAgo() {
        return lpAgo;
    }

    public void setLpAgo(String lpAgo) {
        this.lpAgo = lpAgo;
    }

    public Boolean getSbsReady() {
        return sbsReady;
    }

    public void setSbsReady(Boolean sbsReady) {
        this.sbsReady = sbsReady;
    }

    public Boolean getEmpReady() {
        return empReady;
    }

    public void setEmpReady(Boolean empReady) {
        this.empReady = empReady;
    }

    /**
     * Returns 0 when never set, which cannot be told apart from a stored 0.
     */
    public int getTotalVis() {
        return totalVis;
    }

    public void setTotalVis(int totalVis) {
        this.totalVis = totalVis;
    }

    public int getTstate() {
        return tstate;
    }

    public void setTstate(int tstate) {
        this.tstate = tstate;
    }

    public int getLpAuthor() {
        return lpAuthor;
    }

    public void setLpAuthor(int lpAuthor) {
        this.lpAuthor = lpAuthor;
    }

    public int getLpAct() {
        return lpAct;
    }

    public void setLpAct(int lpAct) {
        this.lpAct = lpAct;
    }

    public int getTgroup() {
        return tgroup;
    }

    public void setTgroup(int tgroup) {
        this.tgroup = tgroup;
    }

    public Boolean getWriteable() {
        return writeable;
    }

    public void setWriteable(Boolean writeable) {
        this.writeable = writeable;
    }

    public Boolean getCouldClaim() {
        return couldClaim;
    }

    public void setCouldClaim(Boolean couldClaim) {
        this.couldClaim = couldClaim;
    }

    public Boolean getCouldAdd() {
        return couldAdd;
    }

    public void setCouldAdd(Boolean couldAdd) {
        this.couldAdd = couldAdd;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * Null for instances built empty until setTcloseDate runs; the value is the text as given.
     */
    public String getTcloseDate() {
        return tcloseDate;
    }

    public void setTcloseDate(String tcloseDate) {
        this.tcloseDate = tcloseDate;
    }

    public Boolean getCuoldClose() {
        return cuoldClose;
    }

    public void setCuoldClose(Boolean cuoldClose) {
        this.cuoldClose = cuoldClose;
    }

    public String getTnum() {
        return tnum;
    }

    public void setTnum(String tnum) {
        this.tnum = tnum;
    }

    public String getTtlintro() {
        return ttlintro;
    }

    public void setTtlintro(String ttlintro) {
        this.ttlintro = ttlintro;
    }


}
