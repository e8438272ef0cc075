/*
 * Builds a guide screen with three feature cards. Tapping a card animates it into a single gallery
 * panel that shows that feature's icon, title, subtitle and a video thumbnail. onCreateView
 * inflates the layout, then findViews binds the views and gives the card views and gallery views
 * matching transition names, then initContent fills the texts, builds the card and gallery scenes
 * in the include container and shows the card scene. Card clicks record selectedCard, rebind the
 * gallery to that index and switch to the gallery scene. A click on the root view goes back to the
 * card scene with a transition aimed at the last selected card.
 */
package com.velrodex.sms.guide;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.transition.Scene;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;
import androidx.transition.TransitionManager;

import com.bumptech.glide.Glide;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppUtils;

/**
 * Receives clicks for the three cards, the next button and the policy link; the root view and the
 * video thumbnail use their own anonymous listeners.
 */
public class GuideFragment extends Fragment implements View.OnClickListener {

    private static String TAG = "HcGuideFragment3";

    private View rootView;
    private TextView titleView;
    private TextView subtitleView;

    private ConstraintLayout cardOneLayout;
    private ConstraintLayout cardTwoLayout;
    private ConstraintLayout cardThreeLayout;

    /**
     * Both scenes use includeContainer as their root, and entering one replaces that container's
     * children with its layout, so the card and gallery layouts take turns rather than being shown
     * together.
     */
    private Scene cardScene;
    private Scene galleryScene;

    /**
     * Built lazily in onClick, one per card, and reused afterwards; the transition used to return
     * to the card scene is rebuilt on every call instead.
     */
    private Transition cardOneTransition;
    private Transition cardTwoTransition;
    private Transition cardThreeTransition;


    private ViewGroup cardContainer;
    private ViewGroup galleryContainer;
    private ViewGroup includeContainer;

    private LinearLayout galleryItemLayout;

    private CardView cardOneView;
    private CardView cardTwoView;
    private CardView cardThreeView;

    private ImageView cardOneIcon;
    private ImageView cardTwoIcon;
    private ImageView cardThreeIcon;

    private TextView cardOneTitle;
    private TextView cardOneSubtitle;
    private TextView cardTwoTitle;
    private TextView cardTwoSubtitle;
    private TextView cardThreeTitle;
    private TextView cardThreeSubtitle;

    private ImageView galleryHeadImage;
    private TextView galleryTitle;
    private TextView gallerySubtitle;
    private ImageView galleryArrow;
    private CardView galleryCard;
    private ImageView videoImage;

    /**
     * Index 0 to 2 of the last tapped card. It starts at 1, so the first showDefaultScene call
     * targets the second card's transition names.
     */
    private int selectedCard = 1;

    /**
     * Base transition names; each view gets a base plus a card index, e.g. card two's icon is
     * "head_tr1", and updateGallery(1) gives the gallery head image the same name so the two can
     * be paired.
     */
    private static final String HEAD_TRANSITION = "head_tr";
    private static final String TITLE_TRANSITION = "title_tr";
    private static final String SUBTITLE_TRANSITION = "subtitle_tr";
    private static final String ARROW_TRANSITION = "arrow_tr";
    private static final String CARD_TRANSITION = "card_tr";

    /**
     * Base name for each card's inner layout, matched against galleryItemLayout in the gallery
     * scene.
     */
    private static final String CARD_CHILD_TRANSITION = "card_child_tr";


    /**
     * Leaves callback null. Every use of callback checks for null: getCurrentPage then falls back
     * to page 0, and the next click is ignored.
     */
    public GuideFragment() {
    }

    private GuideCallback callback;

    public GuideFragment(GuideCallback callback) {
        this.callback = callback;
    }

    /**
     * Inflates hc_move and limits it to the views named card_tr+index and card_child_tr+index, so
     * only that card and its inner layout are targeted. The head, title and subtitle names are not
     * added as targets here. For index 2 the targets are "card_tr2" and "card_child_tr2".
     */
    private Transition createTransition(int index) {
        Transition transition = TransitionInflater.from(getActivity())
                .inflateTransition(ResourceIds.transition.hc_move);
        transition.addTarget(CARD_TRANSITION + index);
        transition.addTarget(CARD_CHILD_TRANSITION + index);
        transition.addListener(transitionListener);
        return transition;
    }

    /**
     * Shared by every transition from createTransition, in both directions. When one starts it
     * makes galleryContainer visible; the other callbacks do nothing.
     */
    private Transition.TransitionListener transitionListener = new Transition.TransitionListener() {
        @Override
        public void onTransitionStart(@NonNull Transition transition) {
            galleryContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTransitionEnd(@NonNull Transition transition) {
        }

        @Override
        public void onTransitionCancel(@NonNull Transition transition) {
        }

        @Override
        public void onTransitionPause(@NonNull Transition transition) {
        }

        @Override
        public void onTransitionResume(@NonNull Transition transition) {
        }
    };


    /**
     * Must run after findViews, because every field used here is bound there.
     */
    private void initContent() {
        cardScene = new Scene(includeContainer, cardContainer);
        galleryScene = new Scene(includeContainer, galleryContainer);

        cardOneIcon.setImageResource(ResourceIds.drawable.ic_service_setting);
        cardTwoIcon.setImageResource(ResourceIds.drawable.ic_service_backup);
        cardThreeIcon.setImageResource(ResourceIds.drawable.ic_service_privacybox);

        cardOneTitle.setText(getString(ResourceIds.string.guide_personalization_str));
        cardTwoTitle.setText(getString(ResourceIds.string.ic_sp_back));
        cardThreeTitle.setText(getString(ResourceIds.string.guide_privacy_box_str));

        // Card subtitles go through AppUtils.toHalfWidth before display, whereas updateGallery
        // puts the unconverted subtitle strings into the gallery.
        String personalizationStr = AppUtils.toHalfWidth(getString(ResourceIds.string.guide_personalization_sub_str));
        String guideSmsBackupSubStr = AppUtils.toHalfWidth(getString(ResourceIds.string.guide_sms_backup_sub_str));
        String guidePrivacyBoxSubStr = AppUtils.toHalfWidth(getString(ResourceIds.string.guide_privacy_box_sub_str));

        cardOneSubtitle.setText(personalizationStr);
        cardTwoSubtitle.setText(guideSmsBackupSubStr);
        cardThreeSubtitle.setText(guidePrivacyBoxSubStr);

        galleryArrow.setImageResource(ResourceIds.drawable.ic_gray_close);

        cardOneView.setOnClickListener(this);
        cardTwoView.setOnClickListener(this);
        cardThreeView.setOnClickListener(this);

        // A click on the root view returns from the gallery to the card scene.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDefaultScene();
            }
        });

        // Opens the address that updateGallery stored under tag_first. If the tag is null or
        // empty, TextUtils.isEmpty is true and nothing starts.
        videoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = (String) view.getTag(ResourceIds.id.tag_first);
                if (TextUtils.isEmpty(url)) return;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        // Colours follow the host's current page, or page 0 without a callback. The card scene is
        // then entered so the cards are showing first.
        updateCardColors(callback != null ? callback.getCurrentPage() : 0);
        showDefaultScene();
    }

    /**
     * Binds every view field, sets the static texts and listeners, and assigns the transition
     * names that the scenes pair on. The title, subtitle, next button, link and tip views are only
     * used here, so they stay local.
     */
    private void findViews() {
        TextView textView = rootView.findViewById(ResourceIds.id.guide_title);
        TextView textView1 = rootView.findViewById(ResourceIds.id.guide_sub_title);
        TextView nextButton = rootView.findViewById(ResourceIds.id.guide_next_tv);
        TextView superLinkTv = rootView.findViewById(ResourceIds.id.guide_superlink_tv);
        TextView tip_tv = rootView.findViewById(ResourceIds.id.guide_policy_tip_tv);
        String superLinkString = getString(ResourceIds.string.guide_super_link_str);


        superLinkTv.setText(superLinkString);
        // Underlines the link text by setting the underline flag on the view's paint.
        superLinkTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        superLinkTv.setOnClickListener(this);

        tip_tv.setText(ResourceIds.string.privacy_policy_tip);

        nextButton.setText(getString(ResourceIds.string.guide_enter_str));
        nextButton.setBackground(getResources().getDrawable(ResourceIds.drawable.btn_start_enter));
        nextButton.setOnClickListener(this);

        textView.setText(getString(ResourceIds.string.guide_title_str));
        textView1.setText(getString(ResourceIds.string.guide_more_funtion_str));

        cardOneLayout = rootView.findViewById(ResourceIds.id.guide_card_one_ly);
        cardTwoLayout = rootView.findViewById(ResourceIds.id.guide_card_two_ly);
        cardThreeLayout = rootView.findViewById(ResourceIds.id.guide_card_three_ly);

        cardContainer = rootView.findViewById(ResourceIds.id.guide_card_ly);
        cardContainer.setVisibility(View.VISIBLE);
        includeContainer = rootView.findViewById(ResourceIds.id.guide_include_ly);
        galleryContainer = rootView.findViewById(ResourceIds.id.guide_gallery_ly);

        galleryHeadImage = rootView.findViewById(ResourceIds.id.guide_gallery_head_iv);
        galleryTitle = (TextView) rootView.findViewById(ResourceIds.id.guide_gallery_title_tv);
        gallerySubtitle = (TextView) rootView.findViewById(ResourceIds.id.guide_gallery_subtitle_tv);
        galleryArrow = rootView.findViewById(ResourceIds.id.guide_gallery_arrow_iv);
        galleryCard = (CardView) rootView.findViewById(ResourceIds.id.guide_gallery_cv);
        videoImage = rootView.findViewById(ResourceIds.id.guide_video_iv);
        galleryItemLayout = rootView.findViewById(ResourceIds.id.guide_gallery_item_ly);

        cardOneView = rootView.findViewById(ResourceIds.id.guide_card_one_cv);
        cardTwoView = rootView.findViewById(ResourceIds.id.guide_card_two_cv);
        cardThreeView = rootView.findViewById(ResourceIds.id.guide_card_three_cv);


        cardOneIcon = rootView.findViewById(ResourceIds.id.guide_card_one_head_iv);
        cardTwoIcon = rootView.findViewById(ResourceIds.id.guide_card_two_head_iv);
        cardThreeIcon = rootView.findViewById(ResourceIds.id.guide_card_three_head_iv);

        cardOneTitle = (TextView) rootView.findViewById(ResourceIds.id.guide_card_one_title_tv);
        cardTwoTitle = (TextView) rootView.findViewById(ResourceIds.id.guide_card_two_title_tv);
        cardThreeTitle = (TextView) rootView.findViewById(ResourceIds.id.guide_card_three_title_tv);


        cardOneSubtitle = (TextView) rootView.findViewById(ResourceIds.id.guide_card_one_subtitle_tv);
        cardTwoSubtitle = (TextView) rootView.findViewById(ResourceIds.id.guide_card_two_subtitle_tv);
        cardThreeSubtitle = (TextView) rootView.findViewById(ResourceIds.id.guide_card_three_subtitle_tv);


        // The suffixes 0, 1 and 2 are the same indices onClick passes to updateGallery and
        // createTransition, so each card pairs with the gallery views renamed for it.
        cardOneView.setTransitionName(CARD_TRANSITION + 0);
        cardTwoView.setTransitionName(CARD_TRANSITION + 1);
        cardThreeView.setTransitionName(CARD_TRANSITION + 2);


        cardOneLayout.setTransitionName(CARD_CHILD_TRANSITION + 0);
        cardTwoLayout.setTransitionName(CARD_CHILD_TRANSITION + 1);
        cardThreeLayout.setTransitionName(CARD_CHILD_TRANSITION + 2);

        cardOneIcon.setTransitionName(HEAD_TRANSITION + 0);
        cardOneTitle.setTransitionName(TITLE_TRANSITION + 0);
        cardOneSubtitle.setTransitionName(SUBTITLE_TRANSITION + 0);


        cardTwoIcon.setTransitionName(HEAD_TRANSITION + 1);
        cardTwoTitle.setTransitionName(TITLE_TRANSITION + 1);
        cardTwoSubtitle.setTransitionName(SUBTITLE_TRANSITION + 1);


        cardThreeIcon.setTransitionName(HEAD_TRANSITION + 2);
        cardThreeTitle.setTransitionName(TITLE_TRANSITION + 2);
        cardThreeSubtitle.setTransitionName(SUBTITLE_TRANSITION + 2);


        nextButton.setOnClickListener(this);
    }

    /**
     * Builds a fresh transition targeted at selectedCard. For example, after card three (index 2)
     * was tapped, "card_tr2" and "card_child_tr2" animate from the gallery back to cardThreeView
     * and its layout.
     */
    private void showDefaultScene() {
        Transition slide = createTransition(selectedCard);
        TransitionManager.go(cardScene, slide);
    }

    /**
     * Video addresses for card indices 0, 1 and 2 respectively; updateGallery picks one and stores
     * it on the thumbnail's tag.
     */
    private static final String CARD_ONE_INDEX = "https://youtu.be/VDnIux9LxtE";
    private static final String CARD_TWO_INDEX = "https://youtu.be/bBMXQIRw53Q";
    private static final String CARD_THREE_INDEX = "https://youtu.be/QtjTGagvJbM";

    /**
     * Starts from card 0's icon, texts and video, and overrides them only for index 1 or 2, so any
     * other index shows card 0's content. The transition names still carry the given index, so
     * updateGallery(5) would produce "head_tr5", which no card uses.
     */
    private void updateGallery(int cardIndex) {
        int drawableRes = ResourceIds.drawable.ic_service_setting;
        String title = getString(ResourceIds.string.guide_personalization_str);
        String subTitle = getString(ResourceIds.string.guide_personalization_sub_str);
        String videoUrl = CARD_ONE_INDEX;
        if (1 == cardIndex) {
            drawableRes = ResourceIds.drawable.ic_service_backup;
            title = getString(ResourceIds.string.ic_sp_back);
            subTitle = getString(ResourceIds.string.guide_sms_backup_sub_str);
            videoUrl = CARD_TWO_INDEX;
        } else if (2 == cardIndex) {
            drawableRes = ResourceIds.drawable.ic_service_privacybox;
            title = getString(ResourceIds.string.guide_privacy_box_str);
            subTitle = getString(ResourceIds.string.guide_privacy_box_sub_str);
            videoUrl = CARD_THREE_INDEX;
        }
        // The thumbnail address is derived from the video address, and the video address itself is
        // kept on the view tag for the click listener.
        String videoImageUrl = ThumbnailUtil.getThumbnailUrl(videoUrl);
        videoImage.setTag(ResourceIds.id.tag_first, videoUrl);
        // Glide loads the thumbnail into videoImage, cropped to fill it.
        com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> options = new com.bumptech.glide.request.RequestOptions();
        options.centerCrop();
        Glide.with(getActivity()).load(videoImageUrl).apply(options).into(videoImage);
        galleryHeadImage.setImageResource(drawableRes);
        galleryTitle.setText(title);
        gallerySubtitle.setText(subTitle);

        // Renames the gallery views to the tapped card's index so the scene change can pair them
        // with that card's views. This has to happen before TransitionManager.go captures the
        // views.
        galleryHeadImage.setTransitionName(HEAD_TRANSITION + cardIndex);
        galleryTitle.setTransitionName(TITLE_TRANSITION + cardIndex);
        gallerySubtitle.setTransitionName(SUBTITLE_TRANSITION + cardIndex);


        galleryCard.setTransitionName(CARD_TRANSITION + cardIndex);
        galleryItemLayout.setTransitionName(CARD_CHILD_TRANSITION + cardIndex);
    }

    /**
     * Each card branch works in order: record the index, rebind the gallery, then enter the
     * gallery scene. The cached transition is created with the same fixed index each time, so
     * reusing it keeps the right targets.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.id.guide_card_one_cv) {
            selectedCard = 0;
            updateGallery(0);
            if (cardOneTransition == null) {
                cardOneTransition = createTransition(selectedCard);
            }
            TransitionManager.go(galleryScene, cardOneTransition);
        } else if (view.getId() == ResourceIds.id.guide_card_two_cv) {
            selectedCard = 1;
            updateGallery(1);
            if (cardTwoTransition == null) {
                cardTwoTransition = createTransition(selectedCard);
            }
            TransitionManager.go(galleryScene, cardTwoTransition);
        } else if (view.getId() == ResourceIds.id.guide_card_three_cv) {
            selectedCard = 2;
            updateGallery(2);
            if (cardThreeTransition == null) {
                cardThreeTransition = createTransition(selectedCard);
            }
            TransitionManager.go(galleryScene, cardThreeTransition);
        } else if (view.getId() == ResourceIds.id.guide_next_tv) {
            if (callback != null) {
                callback.onNextClick();
            }
        } else if (view.getId() == ResourceIds.id.guide_superlink_tv) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.sms-app.example/static/ApplicationPrivacyStatement.html"));
            startActivity(intent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, as onCreateView requires. findViews has to
        // finish before initContent reads the bound fields.
        rootView = inflater.inflate(ResourceIds.layout.guide_fragment_layout, container, false);
        findViews();
        initContent();
        return rootView;
    }

    /**
     * May be called by the host before the view exists; it returns early while rootView is null.
     * Index 0 gives white backgrounds with c3 titles, and any other index gives
     * guide_item_bg_color backgrounds with white titles. The choice is applied to all three card
     * layouts and the gallery item together, but subtitles are not recoloured.
     */
    public void updateCardColors(int selectIndex) {
        if (rootView == null) return;
        int cardUnselectColor;
        if (selectIndex == 0) {
            cardUnselectColor = getResources().getColor(ResourceIds.color.white);
        } else {
            cardUnselectColor = getResources().getColor(ResourceIds.color.guide_item_bg_color);
        }
        cardOneLayout.setBackgroundColor(cardUnselectColor);
        cardTwoLayout.setBackgroundColor(cardUnselectColor);
        cardThreeLayout.setBackgroundColor(cardUnselectColor);
        galleryItemLayout.setBackgroundColor(cardUnselectColor);

        int textColor = getResources().getColor(selectIndex == 0 ? ResourceIds.color.c3 : ResourceIds.color.white);
        galleryTitle.setTextColor(textColor);
        cardOneTitle.setTextColor(textColor);
        cardTwoTitle.setTextColor(textColor);
        cardThreeTitle.setTextColor(textColor);
    }
}
