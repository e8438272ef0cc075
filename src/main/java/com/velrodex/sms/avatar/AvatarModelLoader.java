package com.velrodex.sms.avatar;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.avatar2.ParticipantAvatar;
import com.velrodex.sms.c9.o;
import com.velrodex.sms.c9.p;
import com.velrodex.sms.c9.s;
import com.bumptech.glide.signature.ObjectKey;
import com.velrodex.sms.u8.i;

import java.io.InputStream;

public class AvatarModelLoader implements o<ParticipantAvatar, InputStream> {
    private final Context context;

    public AvatarModelLoader(Context context) {
        this.context = context;
    }


    @Nullable
    @Override
    public o.a<InputStream> b(@NonNull ParticipantAvatar model, @NonNull int width, int height, i options) {
        return new o.a<>(new ObjectKey(model),
                new AvatarStreamFetcher(context, model, width, height));
    }

    @Override
    public boolean a(@NonNull ParticipantAvatar model) {
        return true;
    }

    public static class AvatarModelLoaderFactory implements p<ParticipantAvatar, InputStream> {


        @NonNull
        @Override
        public o<ParticipantAvatar, InputStream> c(@NonNull s multiFactory) {
            return new AvatarModelLoader(MmsApp.getAppContext());
        }

        @Override
        public void e() {
            // Do nothing.
        }
    }


}
