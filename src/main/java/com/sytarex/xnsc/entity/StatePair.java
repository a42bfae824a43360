package com.sytarex.xnsc.entity;

/**
 * One cell of the exchange puzzle. v is the right character and f the state (0 fixed, 3
 * movable); a movable cell shows the vv of the cell at rr, cc. r and c are kept but not read.
 */
public class StatePair {

    private String v;
    private int f;
    private int r;
    private int c;
    private String vv;
    private int rr;
    private int cc;

    public StatePair(String v, int f, int r, int c, String vv, int rr, int cc) {
        this.v = v;
        this.f = f;
        this.r = r;
        this.c = c;
        this.vv = vv;
        this.rr = rr;
        this.cc = cc;
    }

    public String getV() {
        return v;
    }

    public int getF() {
        return f;
    }

    public String getVv() {
        return vv;
    }

    public int getRr() {
        return rr;
    }

    public int getCc() {
        return cc;
    }
}
