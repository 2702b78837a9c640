/*
 * Adds an illustration panel to the section. A separate layout is inflated, given this section's
 * picture and appended to the custom container below the usual content. One view inside the panel
 * opens the book's image reviewer activity when tapped.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section315 extends MkNormalNumberedSection {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //modifico l'aspetto grafico
        RelativeLayout subSectLay = (RelativeLayout) this
                .getLayoutInflater()
                .inflate(
                        R.layout.bmk_b11_subsection315_img,
                        null,
                        false);


        // The panel is inflated with no parent, so its root's own layout attributes are not
        // applied; the addView below gives it the container's default parameters instead.
        ImageView backgroundImg = (ImageView) subSectLay.findViewById(R.id.image);

        backgroundImg.setImageResource(R.drawable.b11s315);

        // customContainer is looked up after super.onCreate, so it must come from the content set
        // up there.
        LinearLayout llContainer = (LinearLayout) this.findViewById(R.id.customContainer);
        llContainer.addView(subSectLay);

        // The tappable view is found inside the inflated panel, not in the section layout.
        View mon = subSectLay.findViewById(R.id.bmk11s315ReviewImg166);
        mon.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Section315.this, Book011ImagesReviewer.class));
                    }
                }
        );

    }

}
