/*
 * A grid cell button that carries its puzzle state f, its current row and column, and the
 * StatePair it was built from.
 */
package com.sytarex.xnsc.ui;

import android.content.Context;

import androidx.appcompat.widget.AppCompatButton;

import com.sytarex.xnsc.entity.StatePair;

public class MyButton extends AppCompatButton {

    /**
     * 格子状态标识<br/>
     * 0：只读文字显示<br/>
     * 1：正确<br/>
     * 3：可移动按钮<br/>
     * 9：当前按钮
     */
    int f = 0;
    /**
     * Current row and column of the cell holding this button. Swaps update them, so they can
     * differ from its StatePair's position.
     */
    int idNoR = 0;
    int idNoC = 0;
    StatePair statePair;

    MyButton(Context context) {
        super(context);
    }

    public int getF() {
        return f;
    }

    public void setF(int f) {
        this.f = f;
    }

    public int getIdNoR() {
        return idNoR;
    }

    public void setIdNoR(int idNoR) {
        this.idNoR = idNoR;
    }

    public int getIdNoC() {
        return idNoC;
    }

    public void setIdNoC(int idNoC) {
        this.idNoC = idNoC;
    }

    public StatePair getStatePair() {
        return statePair;
    }

    public void setStatePair(StatePair statePair) {
        this.statePair = statePair;
    }

    @Override
    public String toString() {
        // Prints as row**column, for example 2**3.
        return idNoR + "**" + idNoC;
    }
}
