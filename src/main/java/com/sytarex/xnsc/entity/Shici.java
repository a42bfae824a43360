/*
 * Serializable record for one text entry, with every field kept as a String, including those
 * holding numbers, indexes or update times. It has no logic: each getter returns its field and
 * each setter overwrites it, so any field not set stays null. Implementing Serializable lets the
 * whole record go through Java serialization, for example as an Intent extra. That works because
 * every field is a String, and any field of another type added later must be serializable too.
 */
package com.sytarex.xnsc.entity;

import java.io.Serializable;

public class Shici implements Serializable {

    private String cticai;
    private String cchaodai;
    private String subType;
    private String ctype;
    private String neirong;
    private String title;
    private String zuozheName;
    private String zuozheNo;
    private String chaodaiName;
    /**
     * Stored as a String, so sorting or comparing by this value compares text, not numbers; for
     * example "10" sorts before "9".
     */
    private String seqNo;
    /**
     * Kept as the raw string given, and no format is checked here.
     */
    private String gmtUpdate;
    /**
     * Also a String, so paging code has to parse it before doing arithmetic with it.
     */
    private String pageIndex;
    /**
     * Set independently of audioReader, and nothing here keeps the two consistent.
     */
    private String audioNo;
    private String audioReader;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getZuozheName() {
        return zuozheName;
    }

    public void setZuozheName(String zuozheName) {
        this.zuozheName = zuozheName;
    }

    public String getZuozheNo() {
        return zuozheNo;
    }

    public void setZuozheNo(String zuozheNo) {
        this.zuozheNo = zuozheNo;
    }

    public String getChaodaiName() {
        return chaodaiName;
    }

    public void setChaodaiName(String chaodaiName) {
        this.chaodaiName = chaodaiName;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public String getGmtUpdate() {
        return gmtUpdate;
    }

    public void setGmtUpdate(String gmtUpdate) {
        this.gmtUpdate = gmtUpdate;
    }

    public String getNeirong() {
        return neirong;
    }

    public void setNeirong(String neirong) {
        this.neirong = neirong;
    }

    public String getAudioNo() {
        return audioNo;
    }

    public void setAudioNo(String audioNo) {
        this.audioNo = audioNo;
    }

    public String getAudioReader() {
        return audioReader;
    }

    public void setAudioReader(String audioReader) {
        this.audioReader = audioReader;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getCchaodai() {
        return cchaodai;
    }

    public void setCchaodai(String cchaodai) {
        this.cchaodai = cchaodai;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getCticai() {
        return cticai;
    }

    public void setCticai(String cticai) {
        this.cticai = cticai;
    }
}
