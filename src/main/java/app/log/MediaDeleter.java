/*
 * Deletes one MediaStore item and, when the app lacks permission, asks the user to confirm through
 * an ActivityResultLauncher. Use create().setAppContext(context) before deleteMedia, which reads
 * appContext for the content resolver.
 */
package app.log;

import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import java.util.ArrayList;

public class MediaDeleter
{

    public Context appContext;

    public static MediaDeleter create()
    {
        return new MediaDeleter();
    }


    public void deleteMedia(ActivityResultLauncher<IntentSenderRequest> deleteMediaResult, Uri tmpAudioUri)
    {


        ContentResolver resolver = appContext.getContentResolver();
        PendingIntent deleteRequest = null;
        try {
            // A direct delete is tried first; exceptions other than SecurityException propagate to
            // the caller.
            resolver.delete(tmpAudioUri, null, null);
        } catch (SecurityException securityException) {



            // On Android 11 and later a system delete request is built for this single URI; on
            // Android 10 the recoverable exception supplies its own action intent; on older
            // releases no request is made and the exception is swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {


                ArrayList<Uri> uriList = new ArrayList<>();
                uriList.add(tmpAudioUri);
                deleteRequest = MediaStore.createDeleteRequest(resolver, uriList);

            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                // For devices running Android 10 (API 29), use RecoverableSecurityException
                if (securityException instanceof RecoverableSecurityException) {
                    deleteRequest = ((RecoverableSecurityException) securityException).getUserAction().getActionIntent();
                }
            }


            if (deleteRequest != null) {
                // Prompt user to delete
                IntentSender sender = deleteRequest.getIntentSender();

                IntentSenderRequest senderRequest =
                        new IntentSenderRequest.Builder(sender)
                                .build();
                // The user's choice arrives later through the callback registered with the
                // caller's launcher, not as a return value here.
                deleteMediaResult.launch(senderRequest);


            }
        }



    }

    public MediaDeleter setAppContext(Context mContext)
    {
        appContext = mContext;
        return this;

    }
}
