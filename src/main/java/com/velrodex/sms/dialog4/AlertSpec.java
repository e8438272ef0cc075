package com.velrodex.sms.dialog4;

/**
 * What a dialog subclass hands to its AlertController (AlertDialog2.createAlertController,
 * AlertDialogBuilder.createController); the controller keeps it with the dialog's content.
 */
public interface AlertSpec {
}
