/*
 * Builds replies and change notices for the wearable. Each method puts its values under the
 * GearRequest keys in a LinkedTreeMap, wraps the map with a reply code in a RequestJson, and
 * passes the JSON from its toString to WearManager. Most go through sendReadyData, while the
 * status, initial-data-complete and reset notices use sendData. Files are forwarded to
 * WearManager.sendFile without an envelope. converMessageParts can rewrite image parts as base64
 * data URIs.
 */
package com.velrodex.wear.common;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.google.gson.internal.LinkedTreeMap;
import com.velrodex.annotation.KCM;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.message.MmsPart;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.wear.WearManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

@KCM
public class GearRequstSend extends GearRequest {

    /**
     * Reply codes written into rt. Where a request code exists, the reply is that code plus 100;
     * for example, RQ_MESSAGE_LIST 20 is answered with 120. Codes 102, 109 and 123 have no
     * matching request code.
     */
    static final int RS_DEFAULT_APP_STATUS = 101;
    static final int RS_INITIAL_DATA_COMPLET = 102;

    static final int RS_MESSAGE_LIST = 120;
    static final int RS_MESSAGE_ADD = 121;
    static final int RS_MESSAGE_DEL = 122;
    static final int RS_MESSAGE_TYPE_UPDATE = 123;

    static final int RS_CONVERSATION_LIST = 110;
    static final int RS_CONVERSATION_DEL = 112;
    static final int RS_CONVERSATION_READ = 113;
    static final int RS_CONVERSATION_UPDATE = 114;

    static final int RS_RESET_DATA = 109;


    /**
     * Puts the message under JF_OBJECT and the conversation under JF_COV. A null conversation is
     * replaced by an empty string, so the key always carries a value.
     */
    public static void addMessage(Message2 message, Conversation conversation) {
        LinkedTreeMap<String, Object> hash = new LinkedTreeMap<String, Object>();
        hash.put(JF_OBJECT, message);
        hash.put(JF_COV, conversation == null ? "" : conversation);

        RequestJson request = new RequestJson();
        request.setRt(RS_MESSAGE_ADD);
        request.setRd(hash);

        WearManager.getInstance().sendReadyData(request.toString());
    }

    /**
     * Rewrites the text of each PNG, JPEG and GIF part as a data URI such as
     * "data:image/png;base64,...", leaving other content types as they are. PNG and JPEG parts are
     * decoded to a Bitmap and re-encoded at quality 80, a value PNG compression ignores. GIF bytes
     * are encoded exactly as read. NO_WRAP keeps the base64 on one line. A part whose read throws
     * IOException keeps its old text. A null message comes back as null.
     */
    private static Message2 converMessageParts(Message2 message) {
        if (message != null) {
            List<MmsPart> parts = message.getParts();
            if (parts != null && parts.size() > 0) {

                Iterator<MmsPart> it = message.getParts().iterator();
                while (it.hasNext()) {
                    MmsPart part = it.next();
                    if ("image/png".equals(part.getCt())) {
                        try {
                            Bitmap photo = MediaStore.Images.Media.getBitmap(MmsApp.getInstance().getContentResolver(),
                                    Uri.parse(part.getUri()));
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            photo.compress(Bitmap.CompressFormat.PNG, 80, outputStream);

                            String hd = "data:" + "image/png" + ";";
                            hd += "base64,";
                            part.setText(hd + Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if ("image/gif".equals(part.getCt())) {
                        byte[] bytes = null;
                        try {
                            InputStream inputStream = MmsApp.getAppContext().getContentResolver()
                                    .openInputStream(Uri.parse(part.getUri()));
                            bytes = AppUtils.readAllBytes(inputStream);

                            String hd = "data:" + "image/gif" + ";";
                            hd += "base64,";
                            part.setText(hd + Base64.encodeToString(bytes, Base64.NO_WRAP));
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("image/jpeg".equals(part.getCt())) {
                        try {
                            Bitmap photo = MediaStore.Images.Media.getBitmap(MmsApp.getInstance().getContentResolver(),
                                    Uri.parse(part.getUri()));
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            photo.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);

                            String hd = "data:" + "image/jpeg" + ";";
                            hd += "base64,";
                            part.setText(hd + Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                message.setParts(parts);
            }
        }
        return message;
    }

    /**
     * Echoes cid, row and start from the request next to the page and the total count.
     */
    public static void messageList(int cid, long start, int row, List<Message2> list, int count) {
        LinkedTreeMap<String, Object> hash = new LinkedTreeMap<String, Object>();
        hash.put(JF_CID, cid);
        hash.put(JF_ROW, row);
        hash.put(JF_START_TIME, start);
        hash.put(JF_LIST, list);
        hash.put(JF_COUNT, count);

        RequestJson request = new RequestJson();
        request.setRt(RS_MESSAGE_LIST);
        request.setRd(hash);

        WearManager.getInstance().sendReadyData(request.toString());
    }




    /**
     * A null conversation is sent as an empty string, as in addMessage.
     */
    public static void delMessage(String sid, String mids, Conversation conversation) {
        LinkedTreeMap<String, Object> hash = new LinkedTreeMap<String, Object>();
        hash.put(JF_SID, sid);
        hash.put(JF_MIDS, mids);
        hash.put(JF_COV, conversation == null ? "" : conversation);

        RequestJson request = new RequestJson();
        request.setRt(RS_MESSAGE_DEL);
        request.setRd(hash);

        WearManager.getInstance().sendReadyData(request.toString());
    }





    /**
     * Passes the file straight to WearManager, with no JSON envelope or reply code.
     */
    public static void sendFile(File file) {
        WearManager.getInstance().sendFile(file);

    }



    /**
     * Echoes row and start next to the page and the total count; no cid is needed here.
     */
    public static void conversationList(long start, int row, List<Conversation> list, int count) {
        LinkedTreeMap<String, Object> hash = new LinkedTreeMap<String, Object>();
        hash.put(JF_ROW, row);
        hash.put(JF_START_TIME, start);
        hash.put(JF_LIST, list);
        hash.put(JF_COUNT, count);

        RequestJson request = new RequestJson();
        request.setRt(RS_CONVERSATION_LIST);
        request.setRd(hash);

        WearManager.getInstance().sendReadyData(request.toString());
    }


    /**
     * Notice carrying only sids under JF_SIDS.
     */
    public static void delConversation(String sids) {
        LinkedTreeMap<String, Object> hash = new LinkedTreeMap<String, Object>();
        hash.put(JF_SIDS, sids);

        RequestJson request = new RequestJson();
        request.setRt(RS_CONVERSATION_DEL);
        request.setRd(hash);

        WearManager.getInstance().sendReadyData(request.toString());
    }


    /**
     * Notice carrying only sids under JF_SIDS.
     */
    public static void readConversation(String sids) {
        LinkedTreeMap<String, Object> hash = new LinkedTreeMap<String, Object>();
        hash.put(JF_SIDS, sids);

        RequestJson request = new RequestJson();
        request.setRt(RS_CONVERSATION_READ);
        request.setRd(hash);

        WearManager.getInstance().sendReadyData(request.toString());
    }


    /**
     * Sends the whole conversation under JF_OBJECT, so Gson writes out its fields.
     */
    public static void updateConversation(Conversation conversation) {
        LinkedTreeMap<String, Object> hash = new LinkedTreeMap<String, Object>();
        hash.put(JF_OBJECT, conversation);

        RequestJson request = new RequestJson();
        request.setRt(RS_CONVERSATION_UPDATE);
        request.setRd(hash);

        WearManager.getInstance().sendReadyData(request.toString());
    }

    /**
     * Sends an empty rd map, so the code alone is the message, and uses sendData rather than
     * sendReadyData.
     */
    public static void initialDataComplet() {
        LinkedTreeMap<String, Object> hash = new LinkedTreeMap<String, Object>();

        RequestJson request = new RequestJson();
        request.setRt(RS_INITIAL_DATA_COMPLET);
        request.setRd(hash);

        WearManager.getInstance().sendData(request.toString());

    }

    /**
     * status is 1 or 0, as chosen by GearRequstRec.defaultAppStatus.
     */
    public static void defaultAppStatus(int status) {
        LinkedTreeMap<String, Object> hash = new LinkedTreeMap<String, Object>();
        hash.put(JF_STATUS, status);

        RequestJson request = new RequestJson();
        request.setRt(RS_DEFAULT_APP_STATUS);
        request.setRd(hash);

        WearManager.getInstance().sendData(request.toString());
    }

    /**
     * Empty-map notice sent with sendData, like initialDataComplet.
     */
    public static void resetData() {
        LinkedTreeMap<String, Object> hash = new LinkedTreeMap<String, Object>();

        RequestJson request = new RequestJson();
        request.setRt(RS_RESET_DATA);
        request.setRd(hash);

        WearManager.getInstance().sendData(request.toString());
    }

    /**
     * newType travels under JF_OBJECT rather than a key of its own, next to the message id under
     * JF_MID.
     */
    public static void updateMessageType(int mid, int newType) {
        LinkedTreeMap<String, Object> hash = new LinkedTreeMap<String, Object>();
        hash.put(JF_MID, mid);
        hash.put(JF_OBJECT, newType);

        RequestJson request = new RequestJson();
        request.setRt(RS_MESSAGE_TYPE_UPDATE);
        request.setRd(hash);

        WearManager.getInstance().sendReadyData(request.toString());
    }

}
