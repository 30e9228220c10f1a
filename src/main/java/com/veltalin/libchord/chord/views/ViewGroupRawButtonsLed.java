/*
 * Lays out a horizontal row of equally weighted ButtonLed buttons, one per entry of the row data
 * given to setRowData, and hands each button its entry through setEntries. The buttons list keeps
 * every button created so far, in creation order. It is used to query the smallest maximum text
 * size across buttons or to push one target text size to all of them.
 */
package com.veltalin.libchord.chord.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;

public class ViewGroupRawButtonsLed extends LinearLayout {
	Context context;
	AttributeSet attributes;

	ArrayList buttons;

	ArrayList rowData;
	
	boolean pending=false;
	
	public ViewGroupRawButtonsLed(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		this.attributes=attrs;
		initButtons();
	}
	
	void initButtons() {
		buttons=new ArrayList();
		rowData=new ArrayList();
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * Returns the smallest getMaxTextSize over all buttons, or 0 when there are none.
	 */
	public float getRawTextSize() {
		float result=0.0f;
		if (!buttons.isEmpty()) {
			result=((ButtonLed) buttons.get(0)).getMaxTextSize();
			for (int i=1;i<buttons.size();i++) {
				if (result>((ButtonLed)buttons.get(i)).getMaxTextSize()) {
					result=((ButtonLed)buttons.get(i)).getMaxTextSize();
				}				
			}	
		}
		return result;
	}

	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	public void setRawTextSize(float textSize) {
		Iterator itb=buttons.iterator();
		ButtonLed bt;
		while (itb.hasNext()) {
			bt=(ButtonLed) itb.next();
			bt.setTargetTextSize(textSize);
		}
	}

	/**
	 * Each call appends new buttons rather than replacing old ones, so only the newest
	 * rowData.size() buttons are added to the layout and given entries here. Rows are matched back
	 * to buttons with indexOf, which compares by equals, so equal rows all go to the first
	 * matching button.
	 */
	public void setRowData(ArrayList rowData) {
		this.rowData=rowData;
		for (int i=0;i<this.rowData.size();i++) {
			buttons.add(new ButtonLed(context,attributes));
		}
		
		this.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams lp=new LayoutParams(0,LayoutParams.MATCH_PARENT,1);
		for (int j=buttons.size()-this.rowData.size();j<buttons.size();j++) {
			this.addView((ButtonLed) buttons.get(j), lp);
		}

		Iterator refit=this.rowData.iterator();
		ArrayList refi;
		while (refit.hasNext()) {	
			refi=(ArrayList) refit.next();
			((ButtonLed) buttons.get(buttons.size()-this.rowData.size()+rowData.indexOf(refi))).setEntries(refi);
		}
	}
}
