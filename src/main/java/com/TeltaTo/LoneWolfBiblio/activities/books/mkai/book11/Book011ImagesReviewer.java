package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

/**
 * Visor de imagenes que aparecen en los libros, 
 * podemos verlas en momentos concretos de la historia.
 */
public class Book011ImagesReviewer extends SimpleActionBarActivity {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Set before super.onCreate so the parent builds the screen with this layout and
		// background.
		selectResLayout = R.layout.b_big_images_viewer;//sobrecargamos la variable para meter nuestro layout
		selectResBackground = R.drawable.normal;
		super.onCreate(savedInstanceState);
		
		//vaciamos la descripcion
		((TextView) this.findViewById(R.id.descriptionContainer)).setText("");
		
		// The picture depends on the playing level: 25 shows image b11s131 and 315 shows b11s166.
		// Any other level leaves the image and number unset.
		if (LoneWolfMK.getPlayingLevel() == 25){
			((ImageView) this.findViewById(R.id.bigImage)).setImageResource(R.drawable.b11s131);
			((TextView) this.findViewById(R.id.numberContainer)).setText("131.");
		}
		
		if (LoneWolfMK.getPlayingLevel() == 315){
			((ImageView) this.findViewById(R.id.bigImage)).setImageResource(R.drawable.b11s166);
			((TextView) this.findViewById(R.id.numberContainer)).setText("166.");
		}
		
	}

}
