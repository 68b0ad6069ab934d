/*
 * Room entity for the ticket table, one row per tid, with a getter and setter for each of its
 * twenty-three columns. Room builds rows through the full constructor, because the no-argument one
 * is @Ignore, and reads columns back through the getters. String and Boolean columns may be null,
 * while the int columns always hold a number and default to 0 when the entity is built through the
 * empty constructor.
 */
package com.velrano.smartlab.ucellb2c.livedata.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "ticket")
public class TicketEntity {
    @PrimaryKey
    private int tid;
    private String ttitle;
    private String tcat;
    private String ttext;
    private String tdate;
    private String msisdn;
    private String lpDate;
    private String lpAgo;
    /**
     * The six flag columns (sbsReady, empReady, writeable, couldClaim, couldAdd, couldClose) are
     * Boolean wrappers, so each may be null. Testing one directly in an if, or unboxing it into
     * boolean, throws NullPointerException on null.
     */
    private Boolean sbsReady;
    private Boolean empReady;
    /**
     * totalVis through tgroup are primitive int, so they are never null and read as 0 unless set.
     */
    private int totalVis;
    private int tstate;
    private int lpAuthor;
    private int lpAct;
    private int tgroup;
    private Boolean writeable;
    private Boolean couldClaim;
    private Boolean couldAdd;
    private String intro;
    private String tcloseDate;
    private Boolean couldClose;
    private String tnum;
    private String ttlintro;

    @Ignore
    public TicketEntity() {
    }

    /**
     * Room matches these parameters to fields by name, so each name must stay equal to its field.
     * Positional callers must follow this exact order of twenty-three values, which mirrors the
     * field declarations.
     */
    public TicketEntity(int tid, String ttitle, String tcat, String ttext, String tdate, String msisdn, String lpDate, String lpAgo, Boolean sbsReady, Boolean empReady, int totalVis, int tstate, int lpAuthor, int lpAct, int tgroup, Boolean writeable, Boolean couldClaim, Boolean couldAdd, String intro, String tcloseDate, Boolean couldClose, String tnum, String ttlintro) {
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
        this.couldClose = couldClose;
        this.tnum = tnum;
        this.ttlintro = ttlintro;
    }

    /**
     * tid is the key Room uses to identify this row when the entity is updated or deleted.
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

    public String getTcloseDate() {
        return tcloseDate;
    }

    public void setTcloseDate(String tcloseDate) {
        this.tcloseDate = tcloseDate;
    }

    public Boolean getCouldClose() {
        return couldClose;
    }

    /**
     * Room finds this setter by its method name, so the parameter name has no effect on the
     * mapping.
     */
    public void setCouldClose(Boolean cuoldClose) {
        this.couldClose = cuoldClose;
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
