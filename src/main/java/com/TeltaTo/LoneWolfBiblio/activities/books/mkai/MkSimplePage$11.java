/*
 * Lowers the shared text size reference by 2 on click and clamps it at -8. It then either reports
 * the limit, or reports the shown size (the reference plus 16) and restyles the page's main
 * layout.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai;

import android.view.View;
import android.widget.RelativeLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.R;

class MkSimplePage$11 implements View.OnClickListener {

    MkSimplePage$11(MkSimplePage page) {
        this.page = page;
    }

   
    public void onClick(View view) {
        LoneWolf.setAppearanceTextSizeRef(LoneWolf.getAppearanceTextSizeRef()-2);
        // Example: -6 becomes -8, which passes and shows size 8. But -8 becomes -10, is reset to
        // -8, and only the limit message appears.
        if(LoneWolf.getAppearanceTextSizeRef()<-8){
            LoneWolf.setAppearanceTextSizeRef(-8);
            page.addPendingNotification("Can not set this Value to less then 8.");
        } else{
            page.addPendingNotification("Text size set to: "+(LoneWolf.getAppearanceTextSizeRef()+16));
            page.restyleViewsInLayout((RelativeLayout)page.findViewById(R.id.theMainParentLay));
        }
    }


    final MkSimplePage page;


}
