/*
 * Adds an image subsection below the section text and wires a control in it to open the book's
 * image viewer activity.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section025 extends MkNormalNumberedSection {

	@Override
    public void onCreate(Bundle savedInstanceState) {   	
            
        super.onCreate(savedInstanceState);
        
        //añadimos la subseccion con la imagen
        RelativeLayout subSectionImage = (RelativeLayout) this.getLayoutInflater().inflate(
				R.layout.bmk_b11_subsection025_img, (ViewGroup) null, false);
        ((ImageView) subSectionImage.findViewById(R.id.image)).setImageResource(R.drawable.b11s025);     
    	((LinearLayout) this.findViewById(R.id.customContainer)).addView(subSectionImage);
    	
    	// The viewer is started without extras; it chooses its picture from the current playing
    	// level, not from this intent.
    	subSectionImage.findViewById(R.id.bmk11s025ReviewImg131).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//1.CREAR Intent al visor de imagenes
	            Intent intent = new Intent(Section025.this, Book011ImagesReviewer.class);
	            //2.abrir el visor de imagenes
	            Section025.this.startActivity(intent);
			}
		});
    }	
	
}
