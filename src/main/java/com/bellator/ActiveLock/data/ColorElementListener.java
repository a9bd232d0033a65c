/*
 * Reads a color element's value attribute into the owning parser's color with Color.parseColor,
 * which throws on text it cannot parse; without the attribute the previous color is kept.
 */
package com.bellator.ActiveLock.data;

import android.graphics.Color;
import android.sax.StartElementListener;

import com.bellator.ActiveLock.Logger;

import org.xml.sax.Attributes;

class ColorElementListener implements StartElementListener {

	
	
	ColorElementListener(CalendarListParser owner) {
		super();
		this.owner = owner;
	}


	CalendarListParser owner;

	@Override
	public void start(Attributes attributes) {
		String color = attributes.getValue("value");               
		
		if (color != null)
			owner.color = Color.parseColor(color);
		
		Logger.log("color = "+owner.color);
	}


}
