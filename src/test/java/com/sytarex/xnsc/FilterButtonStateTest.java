/*
 * Checks FilterButtonUnit and StaButtonUnit, which hold FilterButtonInfo entries keyed by id
 * strings. Tests set state numbers on the entries and call updateOtherParamIfClick or
 * updateOtherParamIfSelected to move the other entries. doButtonState then paints each wrapped
 * Button from its state. The two tests share three buttons: a starts closed with the pick 唐代, and
 * b and c start closed with no pick. StaButtonUnit keeps the same state moves but never shows an
 * arrow or replaces a label.
 */
package com.sytarex.xnsc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.widget.Button;

import com.sytarex.xnsc.entity.FilterButtonInfo;
import com.sytarex.xnsc.entity.FilterButtonUnit;
import com.sytarex.xnsc.entity.StaButtonUnit;

import org.junit.Test;

/**
 * The filter-button rules: states 11/21 (panel open) and 12/22 (closed, with or without a pick),
 * how a click or a pick moves the other buttons, and each state's label, colour and arrow.
 */
public class FilterButtonStateTest extends AppTestCase {

    private final Button chaodai = new Button(app());
    private final Button zuozhe = new Button(app());
    private final Button type = new Button(app());
    /**
     * The arguments are state, id, wrapped button, default label and picked label (null for none).
     */
    private final FilterButtonInfo a = new FilterButtonInfo(12, "101", chaodai, "朝代", "唐代");
    private final FilterButtonInfo b = new FilterButtonInfo(22, "102", zuozhe, "作者", null);
    private final FilterButtonInfo c = new FilterButtonInfo(22, "103", type, "类型", null);

    @Test
    public void filterButtonUnit() {
        FilterButtonUnit unit = new FilterButtonUnit();
        unit.addButton(a);
        unit.addButton(b);
        unit.addButton(c);
        // A picked, closed button shows its pick in colorTop1 with a red down arrow. An unpicked
        // one shows its default label in black.
        unit.doButtonState(app());
        shows(chaodai, "唐代", R.color.colorTop1, R.drawable.ic_keyboard_arrow_down_red_24dp);
        shows(zuozhe, "作者", R.color.colorBlack, R.drawable.ic_keyboard_arrow_down_black_24dp);

        // opening one panel closes the other open one and keeps a pick
        c.setStateParam(21);
        // c is set to 21 first, so the click on 102 has another open panel to close. c moves to 22
        // while a keeps 12.
        unit.getFilterButton("102").setStateParam(21);
        unit.updateOtherParamIfClick("102");
        unit.doButtonState(app());
        assertEquals("12 21 22", states());
        shows(zuozhe, "作者", R.color.colorTop1, R.drawable.ic_keyboard_arrow_up_red_24dp);
        shows(type, "类型", R.color.colorBlack, R.drawable.ic_keyboard_arrow_down_black_24dp);

        // a pick replaces the label and clears the other picks
        b.setSelectedShow("杜甫");
        b.setStateParam(12);
        // The pick on 102 moves a from 12 to 22, so it falls back to 朝代 in black.
        unit.updateOtherParamIfSelected("102");
        unit.doButtonState(app());
        assertEquals("22 12 22", states());
        shows(chaodai, "朝代", R.color.colorBlack, R.drawable.ic_keyboard_arrow_down_black_24dp);
        shows(zuozhe, "杜甫", R.color.colorTop1, R.drawable.ic_keyboard_arrow_down_red_24dp);

        // reopening a picked button keeps its label and colour, arrow up
        b.setStateParam(11);
        unit.updateOtherParamIfClick("102");
        unit.doButtonState(app());
        shows(zuozhe, "杜甫", R.color.colorTop1, R.drawable.ic_keyboard_arrow_up_red_24dp);
    }

    @Test
    public void staButtonUnit() {
        StaButtonUnit unit = new StaButtonUnit();
        unit.addButton(a);
        unit.addButton(b);
        unit.addButton(c);
        unit.doButtonState(app());
        // StaButtonUnit keeps the default label even for a picked button and sets no right
        // drawable.
        shows(chaodai, "朝代", R.color.colorTop1, 0);
        shows(zuozhe, "作者", R.color.colorBlack, 0);

        unit.getFilterButton("102").setStateParam(21);
        unit.updateOtherParamIfClick("102");
        unit.doButtonState(app());
        assertEquals("12 21 22", states());
        shows(zuozhe, "作者", R.color.colorTop1, 0);

        // c is open with state 11 when 102 is picked, and ends at 22 like the others.
        c.setStateParam(11);
        b.setStateParam(12);
        unit.updateOtherParamIfSelected("102");
        unit.doButtonState(app());
        assertEquals("22 12 22", states());
        shows(chaodai, "朝代", R.color.colorBlack, 0);
        shows(zuozhe, "作者", R.color.colorTop1, 0);
    }

    private String states() {
        return a.getStateParam() + " " + b.getStateParam() + " " + c.getStateParam();
    }

    private static void shows(Button button, String label, int colour, int arrow) {
        assertEquals(label, button.getText().toString());
        assertEquals(app().getColor(colour), button.getCurrentTextColor());
        // Index 2 of the compound drawables is the right one. The value 0 stands for no arrow.
        Drawable right = button.getCompoundDrawables()[2];
        assertEquals(arrow, right == null ? 0 : shadowOf(right).getCreatedFromResId());
    }
}
