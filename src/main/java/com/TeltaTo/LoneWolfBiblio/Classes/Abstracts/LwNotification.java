/*
 * Holds a message's text, title and display type. The constructor takes the type from the app-wide
 * notification style, while NewDialog forces the type to "Dialog" and sets a title chosen by the
 * caller.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.Abstracts;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;

public class LwNotification
{
    /**
     * Starts empty, and the constructor always overwrites it.
     */
    public String notificationType			= "";
    public String notification;
    public String notificationTitle;
	
	public LwNotification(String notificationText)
	{
		this.notification = notificationText;
		this.notificationTitle = "Notification";
		this.notificationType = LoneWolf.getNotificationsStyle();
	}

    public static LwNotification NewDialog(String title, String notificationText)
    {
        LwNotification notification = new LwNotification(notificationText);
        notification.notificationTitle = title;
        notification.notification = notificationText;
        notification.notificationType = "Dialog";
        return notification;
    }
}
