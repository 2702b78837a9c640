/*
 * Shows rules text as HTML in a WebView whose font, size and colour follow the appearance settings
 * read from LoneWolf. The constructors capture the screen's scaledDensity. setText later uses that
 * value to turn the WebView's default font size into a CSS pixel size, picks a bundled font file
 * and a CSS colour by name, and loads the assembled page with the asset folder as its base.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.UI;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;

public class LWGameRulesTextView extends WebView
{

    /**
     * Set by style from scaledDensity and divided by in setText, so it must be filled before
     * setText is called; only the non-edit-mode constructors fill it.
     */
    protected float densityScaleF;

    public LWGameRulesTextView(Context context)
    {
        super(context);

        if (!isInEditMode())
        {
            style(context);
        }
        else
        {
            customStyle(context);
        }
    }

    public LWGameRulesTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        if (!isInEditMode())
        {
            style(context);
        }
        else
        {
            customStyle(context);
        }
    }

    private void style(Context context)
    {
        densityScaleF = context.getResources().getDisplayMetrics().scaledDensity;
    }

    public void setText(String text)
    {

        this.setBackgroundColor(Color.TRANSPARENT);
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);

        float originalTextSize = this.getSettings().getDefaultFontSize()/densityScaleF;

        String font = "";
        String color = "";
        // Added to the CSS pixel size for each text style; a style matching none of the four names
        // keeps 0 and an empty font name.
        int extra_correction = 0;
        if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1"))
        {
            font = "testi.ttf";
            extra_correction = 18;
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2"))
        {
            font = "testi_alt.ttf";
            extra_correction = 18;
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts"))
        {
            extra_correction = 10;
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic"))
        {
            font = "OpenDyslexic-Regular.otf";
            extra_correction = 8;
        }

        float correction = 0;

        // Example: a default font size of 16 with scaledDensity 2 gives 8, plus a size reference
        // of 2 and the Saga extra of 18, so the body font-size is 28px.
        correction = this.getSettings().getDefaultFontSize()/densityScaleF + LoneWolf.getAppearanceTextSizeRef() + extra_correction;

        Logger.ui("LwTxtTextView SPs calculation - PRIMA: "+ originalTextSize + " DOPO: "+(this.getSettings().getDefaultFontSize()/densityScaleF));

        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default"))
        {
            color = "black";
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White"))
        {
            color = "#101010";
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White"))
        {
            color = "#4169E1";
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black"))
        {
            color = "white";
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black"))
        {
            color = "#50C878";
        }

        // text goes into the body as is, so it may carry HTML markup; color stays empty when the
        // scheme matches none of the five names.
        String htmlTxt = "<html><head>" +
                "<style type='text/css'>" +
                "@font-face {" +
                "font-family: MyFont;" +
                "src: url('file:///android_asset/fonts/"+font+"')" +
                "}" +
                "body {" +
                "font-family: MyFont;" +
                "font-size: "+correction+"px;" +
                "text-align: justify;" +
                "color: "+color+";" +
                "background-color: transparent;" +
                "}" +
                "</style></head>" +
                "<body text='"+color+"'>" +
                text +
                "</body></html>";

        // Loads with the asset folder as base URL, the same root that the @font-face url points
        // into.
        this.loadDataWithBaseURL("file:///android_asset/", htmlTxt, "text/html", "UTF-8", "");

    }

    private void customStyle(Context context)
    {

    }
}
