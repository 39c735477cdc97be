/*
 * Runs the camera overlay: it inflates one of three layouts chosen by the orientation argument,
 * counter-rotates that layout, binds its buttons, texts, images and document frame, and exposes
 * setters for a host activity to drive. The host must implement OverlayListener. It gets onReady
 * once the view exists, the view id of each button click, raw touches, and busy on/off around the
 * capture and flip animations. Most view setters do nothing until onViewCreated sets viewReady.
 * Plain field setters store frame styling that layoutCard reads only when showCardWithGuideline
 * next posts it, so they must come before that call.
 */
package com.ralnevio.documentreader.api;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.ralnevio.common.customization.CustomButtonsBuilder;
import com.ralnevio.documentreader.api.internal.utils.DrawRectangleView;
import com.ralnevio.documentreader.api.internal.utils.PreviewMaskView;
import com.ralnevio.documentreader.api.internal.utils.ViewStateUtils;

import model.Scenario;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import base.Dimens;

import rotation.RotationUtils;

import ui.DetailTextStyler;
import ui.FrameShapes;
import ui.PhotoLoader;
import ui.SubtitleTextStyler;
import ui.TitleTextStyler;
import ui.UiUtils;

public class DocumentOverlayFragment extends Fragment {
    /**
     * Set to true only in onViewCreated and never reset. Nearly every public view setter returns
     * early while it is false, so calls made before the view exists are dropped, not queued.
     */
    private boolean viewReady;
    private ImageView primaryImage;
    private ConstraintLayout topLayout;
    private boolean useGuideline;
    private ProgressBar progressBar;
    private TextView primaryText;
    private TextView secondaryText;
    private TextView detailText;
    private TextView hintText;
    private ImageButton closeButton;
    private Guideline guideline;
    private ImageButton shutterButton;
    private ImageButton flashButton;
    private ImageButton switchButton;
    private ImageButton galleryButton;
    private ImageButton helpButton;
    private ImageView frontImage;
    private ImageView backImage;
    private ImageView portraitImage;
    private ImageView photoImage;
    private DrawRectangleView rectangleView;
    private ConstraintLayout cardLayout;
    private ConstraintLayout bottomLayout;
    private ConstraintLayout containerLayout;
    private PreviewMaskView maskView;
    private ImageView statusImage;
    private ImageView overlayImage;
    private View overlayView;
    private PhotoLoader photoLoader;
    private ImageButton skipButton;
    private ImageView pageImage;
    private Button faceButton;

    private Drawable portraitDrawable;
    private Scenario imageSource;

    /**
     * Read only when showCloseButton runs, so changing it later does not recolour an already shown
     * close button.
     */
    private int tintColor;
    /**
     * Radius used by layoutCard for the drawn frame shape and for the mask corners;
     * setCornerRadius replaces it.
     */
    private float defaultCornerRadius = 10;
    /**
     * Loaded from a dimension resource in onAttach and passed to FrameShapes.computeSize. A value
     * given through setFrameCornerSize before attach is overwritten there.
     */
    private float cornerRadius;
    /**
     * Style number handed to FrameShapes.createShape; 1 unless setShapeStyle changes it.
     */
    private int shapeStyle = 1;

    /**
     * Frame line thickness, used only when borderWidth is not positive.
     */
    private int strokeWidth;
    private Paint.Cap strokeCap;
    private int cardColor;
    private int activeCardColor;
    private Drawable borderDrawable;
    private int borderWidth;
    private int borderLength;
    /**
     * Width over height; any value above 0 replaces the ratio FrameUtils derives, and 0 keeps it.
     */
    private double aspectRatio;
    private int insetPx;
    /**
     * Turned into the card's vertical bias as cardBias / 2 in portrait, so 1.0 centres the card, 0
     * puts it at the top and 2.0 at the bottom.
     */
    private double cardBias;
    /**
     * Filled from the card's own size the first time layoutCard runs while either is 0. After that
     * they are kept, so later layouts size against the same container.
     */
    private int containerWidth;
    private int containerHeight;

    /**
     * Set by setOffsets and passed to FrameShapes.computeSize.
     */
    private int offsetX;
    private int offsetY;

    /**
     * Pixel size from the last layoutCard; animatePrimaryImage uses it to pick how far the
     * captured image grows.
     */
    private int cardWidth;
    private int cardHeight;

    /**
     * The value -1 makes showCardWithGuideline align the guideline below the title in portrait; it
     * is also handed to the title and subtitle stylers.
     */
    private double textScale;
    private double secondaryScale;
    private double detailScale;

    /**
     * Last touch point on rectangleView; showRectangle draws its box at this spot.
     */
    private int touchX;
    private int touchY;
    /**
     * When true, a set aspectRatio is inverted before use.
     */
    private boolean mirrored = false;

    /**
     * Read from the fragment arguments: 0 is portrait, 1 and 2 pick the two landscape layouts, and
     * 0 applies when the arguments lack it.
     */
    private int orientation;
    /**
     * Screen geometry from the arguments, used only when orientation is not 0 to size the rotated
     * root and set its margins.
     */
    private int width;
    private int height;
    private int bottom;
    private int left;
    private int right;
    private int top;
    private ConstraintLayout actionPanelTop;
    private ConstraintLayout actionPanelBottom;

    /**
     * Static, so every instance of this fragment shares one monitor; the writes to transitioning
     * are made under it.
     */
    private static final Object lock = new Object();
    /**
     * True from the start of a front/back flip until the back flip ends; while it is set,
     * animatePrimaryImage refuses to start.
     */
    private boolean transitioning;
    /**
     * The host activity, cast in onAttach and cleared in onDetach; each callback site checks for
     * null, so events after detach are dropped.
     */
    private OverlayListener listener;

    /**
     * Shared by the seven built-in image buttons, so the host tells them apart only by the view id
     * it receives.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onButtonClicked(view.getId());
            }
        }
    };

    /**
     * Looks up every view from the freshly inflated root and wires clicks and touches. It must run
     * before any setter touches a view, which is why onCreateView calls it before returning the
     * root.
     */
    private void bindViews(View view) {
        topLayout = view.findViewById(Ids.topLayout);
        actionPanelTop = view.findViewById(Ids.actionPanelTop);
        actionPanelBottom = view.findViewById(Ids.actionPanelBottom);
        progressBar = view.findViewById(Ids.progressBar);
        primaryText = view.findViewById(Ids.primaryText);
        secondaryText = view.findViewById(Ids.secondaryText);
        detailText = view.findViewById(Ids.detailText);
        frontImage = view.findViewById(Ids.frontImage);
        backImage = view.findViewById(Ids.backImage);
        primaryImage = view.findViewById(Ids.primaryImage);
        portraitImage = view.findViewById(Ids.portraitImage);
        photoImage = view.findViewById(Ids.photoImage);
        shutterButton = view.findViewById(Ids.shutterButton);
        flashButton = view.findViewById(Ids.flashButton);
        switchButton = view.findViewById(Ids.switchButton);
        galleryButton = view.findViewById(Ids.galleryButton);
        helpButton = view.findViewById(Ids.helpButton);
        closeButton = view.findViewById(Ids.closeButton);
        bottomLayout = view.findViewById(Ids.bottomLayout);
        rectangleView = view.findViewById(Ids.rectangleView);
        cardLayout = view.findViewById(Ids.cardLayout);
        containerLayout = view.findViewById(Ids.containerLayout);
        maskView = view.findViewById(Ids.maskView);
        statusImage = view.findViewById(Ids.statusImage);
        overlayImage = view.findViewById(Ids.overlayImage);
        overlayView = view.findViewById(Ids.overlayView);
        hintText = view.findViewById(Ids.hintText);
        guideline = view.findViewById(Ids.guideline);
        skipButton = view.findViewById(Ids.skipButton);
        pageImage = view.findViewById(Ids.pageImage);
        faceButton = view.findViewById(Ids.faceButton);

        closeButton.setOnClickListener(buttonClickListener);
        shutterButton.setOnClickListener(buttonClickListener);
        flashButton.setOnClickListener(buttonClickListener);
        switchButton.setOnClickListener(buttonClickListener);
        galleryButton.setOnClickListener(buttonClickListener);
        helpButton.setOnClickListener(buttonClickListener);
        skipButton.setOnClickListener(buttonClickListener);

        // Starts transparent so nothing shows until showRectangle gives it a colour.
        rectangleView.setDrawingColor(Color.TRANSPARENT);
        rectangleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                touchX = (int) motionEvent.getX();
                touchY = (int) motionEvent.getY();
                if (listener != null) {
                    listener.onTouch(motionEvent);
                }
                return true;
            }
        });
    }


    /**
     * Moves the guideline to the title's bottom edge. It is posted from showCardWithGuideline so
     * the title's bottom is read after a layout pass.
     */
    private void alignGuidelineBelowTitle() {
        guideline.setGuidelineBegin(primaryText.getBottom());
    }

    private void onViewsBound() {

    }

    /**
     * Adds a second post before layoutCard, so on the guideline path the card is sized only after
     * the moved guideline has been laid out.
     */
    private void showCardAfterLayout(String borders, int lineColor) {
        postLayoutCard(borders, lineColor);
    }

    /**
     * Posted from onViewCreated, so it uses the text scales set before the view was created; later
     * scale changes are not reapplied here.
     */
    private void applyTextSizes() {
        TitleTextStyler.apply(primaryText, textScale, orientation);
        SubtitleTextStyler.apply(secondaryText, textScale, secondaryScale, orientation, primaryText.getId());
        DetailTextStyler.apply(detailText, detailScale);
    }

    /**
     * Sizes the document frame, sets its vertical placement and draws its background and corners.
     * borders must not be null, because equals is called on it; "max" always centres the card and
     * "none" draws no background.
     */
    private void layoutCard(String borders, int lineColor) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cardLayout.getLayoutParams();
        // The card's own size stands in for the container once; later calls keep these numbers
        // even after the card has been shrunk to the frame.
        if (containerWidth == 0 || containerHeight == 0) {
            containerWidth = cardLayout.getWidth();
            containerHeight = cardLayout.getHeight();
        }

        double cardRatio = FrameUtils.frameRatio(borders, mirrored, imageSource);
        // A set aspect ratio takes the place of the document's own shape, turned the same way.
        if (aspectRatio > 0) {
            // For example, aspectRatio 1.5 gives a ratio of 1.5, or 0.667 when mirrored.
            cardRatio = mirrored ? 1 / aspectRatio : aspectRatio;
        }
        double scaleValue = FrameUtils.frameScale(borders, mirrored, imageSource);
        FrameShapes.FrameSize sizes = FrameShapes.computeSize(
                borders,
                orientation,
                containerWidth,
                containerHeight,
                offsetX,
                offsetY,
                cardRatio,
                scaleValue,
                cornerRadius,
                insetPx
        );

        // The computed size is also kept in cardWidth and cardHeight for the capture animation.
        params.width = sizes.getWidth();
        cardWidth = params.width;
        params.height = sizes.getHeight();
        cardHeight = params.height;

        // calculating offset bias
        if (orientation == 0 && !borders.equals("max")) {
            // Only portrait with borders other than "max" uses cardBias: 0.4 becomes a bias of
            // 0.2, a little above centre, and 1.0 becomes 0.5.
            params.verticalBias = (float) (cardBias * 50 / 100);
        } else {
            params.verticalBias = 0.5f;
        }

        cardLayout.setLayoutParams(params);

        // Only ever shows overlayView, never hides it, so it stays visible once a licence check
        // has asked for the logo.
        if (DocumentReaderImpl.getInstance().licenseStatus.isShowLogo()) {
            overlayView.setVisibility(View.VISIBLE);
        }

        float radius = defaultCornerRadius;
        // Eight equal values, an x and y radius for each of the four corners, all from
        // defaultCornerRadius rather than cornerRadius.
        float[] corners = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};

        // A frame drawn in the detected colour shows a found document; its inside then takes the
        // active colour.
        int fillColor = lineColor == CustomizationHelper.getDetectedFrameColor() ? activeCardColor : cardColor;
        Shape shape = FrameShapes.createShape(shapeStyle, radius, fillColor, sizes.getWidth(), sizes.getHeight());
        // A border image takes the place of the drawn line.
        Drawable background = borderDrawable;
        if (background == null) {
            // Thickness is borderWidth when positive, otherwise strokeWidth. The cast below relies
            // on createBackground returning a ShapeDrawable.
            background = FrameShapes.createBackground(shape, strokeCap, borderWidth > 0 ? borderWidth : strokeWidth, lineColor);
            if (borderLength > 0) {
                ((ShapeDrawable) background).getPaint().setPathEffect(new DashPathEffect(new float[]{borderLength, borderLength}, 0));
            }
        }
        cardLayout.setBackground(borders.equals("none") ? null : background);
        maskView.setRadius(corners);
        // Added on each call; the listener removes itself after its first layout change, so the
        // mask gets the card rect once per layout.
        cardLayout.addOnLayoutChangeListener(layoutChangeListener);
    }

    private void postLayoutCard(String borders, int lineColor) {
        // Posting defers sizing until after pending layout work, so the card's current width and
        // height are already known when they are read.
        cardLayout.post(() -> layoutCard(borders, lineColor));
    }

    /**
     * isPrimary picks the title; otherwise the subtitle is changed.
     */
    public void setTextTypeface(boolean isPrimary, Typeface typeface) {
        if (!viewReady) {
            return;
        }

        if (isPrimary) {
            primaryText.setTypeface(typeface);
        } else {
            secondaryText.setTypeface(typeface);
        }
    }

    public void setTextVisibility(boolean isPrimary, int status) {
        if (!viewReady) {
            return;
        }

        if (isPrimary) {
            primaryText.setVisibility(status);
        } else {
            // An empty subtitle is never shown, so a stray visible background does not appear;
            // hiding always goes through.
            if (status == View.VISIBLE && secondaryText.getText().toString().isEmpty()) {
                return;
            }

            secondaryText.setVisibility(status);
        }
    }

    public void showHintText(String message) {
        if (!viewReady) {
            return;
        }

        hintText.setText(message);
        setHintVisible(true);
    }

    public void setHintVisible(boolean isVisible) {
        if (!viewReady) {
            return;
        }

        // INVISIBLE keeps the hint's space in the layout, so nothing around it moves.
        hintText.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setButtonTintColor(int color) {
        // Stored only; showCloseButton applies it.
        tintColor = color;
    }

    public void setProgressColor(int color) {
        if (!viewReady) {
            return;
        }

        // SRC_ATOP keeps the spinner's shape and replaces its colour.
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public void setProgressSize(int size) {
        // Sizes of 0 or below are ignored; any other size makes the spinner a square of that many
        // pixels.
        if (!viewReady || size <= 0) {
            return;
        }

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) progressBar.getLayoutParams();
        params.width = size;
        params.height = size;
        progressBar.setLayoutParams(params);
    }

    /**
     * Draws a size by size box at the last touch point, then lets it fade. It checks only that the
     * view exists, not viewReady.
     */
    public void showRectangle(int color, int size, boolean focused) {
        if (rectangleView == null) {
            return;
        }

        rectangleView.setFadeAfter(1000);
        rectangleView.setStrokeWidth(4);
        rectangleView.setDrawingColor(color);
        rectangleView.drawRectangle(
                touchX,
                touchY,
                size,
                size,
                focused);
    }

    public void setSecondaryScale(double secondaryScale) {
        this.secondaryScale = secondaryScale;
    }

    /**
     * Entry point for laying out the frame. With the guideline in use, portrait with textScale -1
     * aligns it under the title, orientation 2 pins it to the start and other orientations to the
     * end, then the card is laid out two posts later. Portrait with any other textScale leaves the
     * guideline where it is.
     */
    public void showCardWithGuideline(String borders, int lineColor) {
        if (!viewReady) {
            return;
        }

        if (useGuideline && guideline != null) {
            if (orientation == 0) {
                if (textScale == -1) {
                    // Posted ahead of the card layout below, so the guideline moves first.
                    primaryText.post(this::alignGuidelineBelowTitle);
                }
            } else if (orientation == 2) {
                guideline.setGuidelineBegin(0);
            } else {
                guideline.setGuidelineEnd(0);
            }

            guideline.post(() -> showCardAfterLayout(borders, lineColor));
        } else {
            postLayoutCard(borders, lineColor);
        }
    }

    public void setSecondaryText(String message) {
        if (!viewReady) {
            return;
        }

        secondaryText.setText(message);
    }

    /**
     * Returns the card's bounds in containerLayout coordinates, or null before the view is ready.
     * cardLayout must be a descendant of containerLayout for the conversion.
     */
    public Rect getCardRect() {
        if (!viewReady || cardLayout == null || containerLayout == null) {
            return null;
        }

        Rect childRect = new Rect();
        cardLayout.getDrawingRect(childRect);
        containerLayout.offsetDescendantRectToMyCoords(cardLayout, childRect);
        return childRect;
    }

    public void setImageSource(Scenario source) {
        // Read by FrameUtils only during the next layoutCard.
        imageSource = source;
    }

    public void setCloseButtonVisible(boolean isVisible) {
        if (!viewReady) {
            return;
        }

        closeButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTextScale(double scale) {
        // Stored only; it takes effect through applyTextSizes and the next showCardWithGuideline.
        textScale = scale;
    }

    public void setPrimaryText(String message) {
        if (!viewReady) {
            return;
        }

        primaryText.setText(message);
    }

    public void setHelpButtonEnabled(boolean isEnabled) {
        if (!viewReady) {
            return;
        }

        helpButton.setEnabled(isEnabled);
    }

    /**
     * Resizes the switch, shutter, help, flash and gallery buttons to a square of this many
     * pixels; the close and skip buttons keep their size.
     */
    public void setButtonSize(int value) {
        if (!viewReady) {
            return;
        }

        switchButton.getLayoutParams().width = value;
        switchButton.getLayoutParams().height = value;
        shutterButton.getLayoutParams().width = value;
        shutterButton.getLayoutParams().height = value;
        helpButton.getLayoutParams().width = value;
        helpButton.getLayoutParams().height = value;
        flashButton.getLayoutParams().width = value;
        flashButton.getLayoutParams().height = value;
        galleryButton.getLayoutParams().width = value;
        galleryButton.getLayoutParams().height = value;
    }

    /**
     * Clears both panels first, so a null json removes every custom button. It checks the panels
     * rather than viewReady.
     */
    public void setButtonsFromJson(JSONObject json) {
        if (actionPanelTop == null || actionPanelBottom == null) {
            return;
        }

        actionPanelTop.removeAllViews();
        actionPanelBottom.removeAllViews();
        if (json != null) {
            CustomButtonsBuilder.build(actionPanelTop, actionPanelBottom, json, childClickListener);
        }

        actionPanelTop.requestLayout();
        actionPanelBottom.requestLayout();
    }

    /**
     * The global click listener runs first for every custom button. A tag from 1001 to 1006 then
     * clicks a built-in button, so the host also gets that button's id through onButtonClicked.
     * Other tags reach only the global listener.
     */
    private final View.OnClickListener childClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (DocumentReaderImpl.getInstance().clickListener != null) {
                DocumentReaderImpl.getInstance().clickListener.onClick(view);
            }
            // custom buttons forward their tag to the matching built-in button
            if (view.getTag() instanceof Integer) {
                switch ((int) view.getTag()) {
                    case 1001:
                        flashButton.callOnClick();
                        break;
                    case 1002:
                        shutterButton.callOnClick();
                        break;
                    case 1003:
                        switchButton.callOnClick();
                        break;
                    case 1004:
                        galleryButton.callOnClick();
                        break;
                    case 1005:
                        closeButton.callOnClick();
                        break;
                    case 1006:
                        helpButton.callOnClick();
                        break;
                }
            }
        }
    };

    /**
     * Same as tapping the shutter, so the host receives the shutter's id through onButtonClicked.
     */
    public void triggerCapture() {
        if (!viewReady) {
            return;
        }

        shutterButton.callOnClick();
    }

    /**
     * Returns false and does nothing before the view is ready or while a flip runs. Otherwise it
     * signals busy, sets the image, schedules the capture animation and returns true; busy is
     * cleared when the final fade ends.
     */
    public boolean animatePrimaryImage(Drawable source, ImageView.ScaleType type, Matrix matrix) {
        if (!viewReady) {
            return false;
        }

        if (transitioning) {
            return false;
        }

        if (listener != null) {
            listener.onBusyChanged(true);
        }
        primaryImage.setImageDrawable(source);

        // A null type keeps the current scale type. MATRIX with a null matrix sets the type but
        // keeps the view's existing matrix.
        if (type != null) {
            if (type == ImageView.ScaleType.MATRIX && matrix != null) {
                primaryImage.setScaleType(type);
                primaryImage.setImageMatrix(matrix);
            } else {
                primaryImage.setScaleType(type);
            }
        }

        primaryImage.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the measured size reflects the new drawable. Any scale or alpha left
                // from an earlier run is reset first.
                primaryImage.clearAnimation();
                ViewStateUtils.reset(primaryImage);

                int actualWidth = primaryImage.getMeasuredWidth();
                int actualHeight = primaryImage.getMeasuredHeight();

                // The image grows toward the card but stays between 1 and 1.5 times its size. A
                // 900 by 600 card and a 600 by 500 image give min(1.5, 1.2) = 1.2. A 1000 by 800
                // image gives 0.9, raised to 1, and a measured width of 0 gives infinity, capped
                // at 1.5.
                float scale = Math.max(
                        Math.min(
                                Math.min(
                                        (float) cardWidth / actualWidth,
                                        (float) cardHeight / actualHeight),
                                1.5f),
                        1);

                PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, scale);
                PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, scale);
                ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(primaryImage, scaleXHolder, scaleYHolder);
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(primaryImage, View.ALPHA, 0);
                // The image enters from two of its widths to the left and slides to its place.
                ObjectAnimator xAnimator = ObjectAnimator.ofFloat(primaryImage, View.TRANSLATION_X, new float[]{-2 * primaryImage.getWidth(), 0});
                xAnimator.setDuration(getResources().getInteger(IntegerResources.cardAnimationDuration));
                scaleAnimator.setDuration(getResources().getInteger(IntegerResources.cardAnimationDuration));
                alphaAnimator.setDuration(getResources().getInteger(IntegerResources.cardAnimationDuration));
                alphaAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Busy is cleared only when the fade ends; a cancelled fade leaves the
                        // host busy.
                        if (listener != null) {
                            listener.onBusyChanged(false);
                        }
                        primaryImage.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                final AnimatorSet animatorSet = new AnimatorSet();
                // Slide, then grow, then fade, each taking the card animation duration.
                animatorSet.playSequentially(xAnimator, scaleAnimator, alphaAnimator);

                // Started half a duration later on the main thread; the image becomes visible just
                // before the first frame.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        primaryImage.setVisibility(View.VISIBLE);
                        animatorSet.start();
                    }
                }, getResources().getInteger(IntegerResources.cardAnimationDuration) / 2);
            }
        });

        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OverlayListener, or this cast throws ClassCastException
        // during attach.
        listener = (OverlayListener) getActivity();
        cornerRadius = getResources().getDimension(Dimens.cornerRadius);
    }

    public void setMaskAlpha(float value) {
        if (!viewReady) {
            return;
        }

        // Maps 0 to 1 onto 0 to 255, so 0.5 becomes 127.
        maskView.setBackgroundMaskAlpha((int) (value * 255));
    }

    /**
     * Has no viewReady check. The layout ends at alpha 0 but stays VISIBLE, so it keeps its space
     * and can still receive touches.
     */
    public void fadeOutTopLayout() {
        topLayout.setAlpha(1);
        topLayout.setVisibility(View.VISIBLE);
        topLayout.animate().alpha(0).setDuration(250).start();
    }

    public void setStatusImageVisible(boolean isVisible) {
        if (!viewReady) {
            return;
        }

        statusImage.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Fades out the primary image, fades in the front image, and when that fade ends flips the
     * front and back together. When the back flip ends, transitioning clears and the back image
     * fades out; busy is cleared after that fade.
     */
    public void showFrontAndBack(final Drawable frontSource, ImageView.ScaleType frontType, Matrix frontMatrix,
                                 final Drawable backSource, ImageView.ScaleType backType, Matrix backMatrix) {
        if (!viewReady) {
            return;
        }

        if (listener != null) {
            listener.onBusyChanged(true);
        }
        primaryImage.clearAnimation();
        primaryImage.animate().alpha(0).setDuration(300);
        frontImage.setImageDrawable(frontSource);
        backImage.setImageDrawable(backSource);

        if (frontType != null) {
            if (frontType == ImageView.ScaleType.MATRIX && frontMatrix != null) {
                frontImage.setScaleType(frontType);
                frontImage.setImageMatrix(frontMatrix);
            } else {
                frontImage.setScaleType(frontType);
            }
        }

        if (backType != null) {
            if (backType == ImageView.ScaleType.MATRIX && backMatrix != null) {
                backImage.setScaleType(backType);
                backImage.setImageMatrix(backMatrix);
            } else {
                backImage.setScaleType(backType);
            }
        }

        // Set before the animations start, so an animatePrimaryImage call in the meantime returns
        // false.
        synchronized (lock) {
            transitioning = true;
        }
        // Loaded fresh for each call; their targets are attached only when the fade-in finishes.
        final AnimatorSet frontAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), Animators.cardFlipFront);
        final AnimatorSet backAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), Animators.cardFlipBack);

        backAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // A detached fragment cannot read resources, so the flag and follow-up fade are
                // skipped; transitioning then stays true.
                if (!isAdded()) {
                    return;
                }

                synchronized (lock) {
                    transitioning = false;
                }

                backImage.animate().alpha(0).setDuration(getResources().getInteger(IntegerResources.fadeDuration)).setListener(
                        new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                if (listener != null) {
                                    listener.onBusyChanged(false);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        }
                ).start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // A camera distance scaled by screen density keeps the perspective of the flip similar
        // across densities and avoids heavy distortion near edge-on.
        float distance = getResources().getInteger(IntegerResources.cameraDistance) * getResources().getDisplayMetrics().density;
        frontImage.setCameraDistance(distance);
        backImage.setCameraDistance(distance);
        final Animation animation = new AlphaAnimation(0, 1);
        // Keeps the front image fully opaque after the fade instead of snapping back.
        animation.setFillAfter(true);
        animation.setDuration(getResources().getInteger(IntegerResources.fadeDuration));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Skips starting the flips once the fragment is no longer attached.
                if (!isAdded()) {
                    return;
                }

                frontAnimatorSet.setTarget(frontImage);
                backAnimatorSet.setTarget(backImage);
                frontAnimatorSet.start();
                backAnimatorSet.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        frontImage.setVisibility(View.VISIBLE);
        frontImage.startAnimation(animation);
    }

    public void setOverlayTint(int color) {
        if (!viewReady) {
            return;
        }

        overlayImage.setColorFilter(color);
    }

    /**
     * Shows the photo or placeholder, then sets its width and placement and starts a new
     * PhotoLoader. In portrait the photo takes half the card's width. A photoScale of 1.4 sets a
     * vertical bias of 0.7, and exactly 1 leaves the layout's own bias.
     */
    public void showPhoto(int photoOrientation, Drawable photoSource, double photoScale, ImageView.ScaleType photoType, Matrix photoMatrix) {
        photoLoader = new PhotoLoader(photoImage);
        showPhotoImage(photoSource, photoType, photoMatrix);

        if (orientation == 0) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) photoImage.getLayoutParams();
            params.width = getCardRect().width() / 2;
            photoImage.setLayoutParams(params);
        }
        if (photoScale != 1) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) photoImage.getLayoutParams();
            params.verticalBias = (float) (photoScale * 50 / 100);
            photoImage.setLayoutParams(params);
        }

        photoLoader.start(photoOrientation);
    }

    /**
     * Reads the layout geometry before onCreateView needs it; any missing key becomes 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            orientation = bundle.getInt("Orientation", 0);
            width = bundle.getInt("Width", 0);
            height = bundle.getInt("Height", 0);
            bottom = bundle.getInt("Bottom", 0);
            left = bundle.getInt("Left", 0);
            right = bundle.getInt("Right", 0);
            top = bundle.getInt("Top", 0);
        }
    }

    public void setOverlayVisible(boolean isVisible) {
        if (!viewReady) {
            return;
        }

        overlayImage.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void showCloseButton() {
        if (!viewReady) {
            return;
        }

        // SRC mode replaces the background's pixels with tintColor.
        closeButton.getBackground().setColorFilter(tintColor, PorterDuff.Mode.SRC);
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Has no viewReady check. Any exception, such as calling before the views are bound, is caught
     * and printed, not thrown.
     */
    public void setPortraitImage(Drawable source, ImageView.ScaleType type, Matrix matrix) {
        try {
            portraitDrawable = source;
            portraitImage.setImageDrawable(source);
            if (type != null) {
                if (type == ImageView.ScaleType.MATRIX && matrix != null) {
                    portraitImage.setScaleType(type);
                    portraitImage.setImageMatrix(matrix);
                } else {
                    portraitImage.setScaleType(type);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Safe to call repeatedly; the second call finds null and returns.
     */
    public void releasePhotoLoader() {
        if (photoLoader == null) {
            return;
        }

        photoLoader.release();
        photoLoader = null;
    }

    public void setStrokeWidth(int value) {
        strokeWidth = value;
    }

    public void setProgressVisible(boolean isVisible) {
        if (!viewReady) {
            return;
        }

        if (isVisible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void setCornerRadius(float value) {
        // Feeds defaultCornerRadius, used for the drawn shape and mask corners, not the sizing
        // radius.
        defaultCornerRadius = value;
    }

    /**
     * Levels 76 and up show the high icon, 51 to 75 the good one, 26 to 50 the medium one, and
     * anything lower, including negatives, the low one; for example, 60 shows the good icon.
     */
    public void setStatusIconByLevel(int rate) {
        if (!viewReady) {
            return;
        }

        if (rate >= 76) {
            statusImage.setImageResource(Drawables.rateHigh);
        } else if (rate >= 51) {
            statusImage.setImageResource(Drawables.rateGood);
        } else if (rate >= 26) {
            statusImage.setImageResource(Drawables.rateMedium);
        } else {
            statusImage.setImageResource(Drawables.rateLow);
        }

        statusImage.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the layout for the orientation and rotates the root by the negative of its angle. For
     * landscape it gives the root height by width params, with top and bottom becoming the
     * horizontal margins. The RelativeLayout params assume a RelativeLayout parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int viewId = Layouts.overlayFragment;
        if (orientation == 2) {
            viewId = Layouts.overlayFragmentLandscapeReverse;
        } else if (orientation == 1) {
            viewId = Layouts.overlayFragmentLandscape;
        }
        View instance = inflater.inflate(viewId, container, false);
        instance.setRotation(-RotationUtils.toDegrees(orientation));

        if (orientation != 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height, width);

            params.setMargins(top, 0, bottom, 0);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            instance.setLayoutParams(params);
        }

        bindViews(instance);
        return instance;
    }

    public void setStrokeCap(Paint.Cap cap) {
        strokeCap = cap;
    }

    public void setCardColor(int value) {
        cardColor = value;
    }

    public void setInsetPx(int value) {
        insetPx = value;
    }

    /**
     * The room kept at each side of the card for its corners, used when the card is sized.
     */
    public void setFrameCornerSize(float value) {
        cornerRadius = value;
    }

    /**
     * A border image drawn in place of the card's line (null keeps the line). The line is drawn
     * borderWidth thick (0 keeps the stroke width) in dashes borderLength long (0: unbroken).
     */
    public void setFrameBorder(Drawable source, int borderWidth, int borderLength) {
        borderDrawable = source;
        this.borderWidth = borderWidth;
        this.borderLength = borderLength;
    }

    /**
     * Width over height of the card; 0 leaves the shape to the border mode and image source.
     */
    public void setFrameAspectRatio(double value) {
        aspectRatio = value;
    }

    /**
     * The card's inside while it shows a found document.
     */
    public void setFrameLineActiveColor(int color) {
        activeCardColor = color;
    }

    /**
     * The bottom hint's distance from the bottom of its area, in pixels.
     */
    public void setHintPosition(int value) {
        if (!viewReady) {
            return;
        }

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) secondaryText.getLayoutParams();
        params.bottomMargin = value;
        secondaryText.setLayoutParams(params);
    }

    public void setShapeStyle(int value) {
        shapeStyle = value;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Callbacks after detach are dropped because each site checks for null.
        listener = null;
    }

    public void setCardBias(double value) {
        cardBias = value;
    }

    public void setOffsets(int inOrientation, int offset, int horizontalOffset) {
        // When inOrientation differs from toDegrees(0), offset becomes the vertical offset;
        // otherwise it becomes the horizontal one, and horizontalOffset takes the other axis.
        if (inOrientation != RotationUtils.toDegrees(0)) {
            offsetX = horizontalOffset;
            offsetY = offset;
        } else {
            offsetX = offset;
            offsetY = horizontalOffset;
        }
    }

    public void setHelpIcon(Drawable source) {
        if (!viewReady) {
            return;
        }

        helpButton.setImageDrawable(source);
    }

    public void setFaceButtonVisible(boolean isVisible) {
        if (!viewReady) {
            return;
        }

        faceButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setHelpVisible(boolean isVisible) {
        if (!viewReady) {
            return;
        }

        helpButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setSwitchEnabled(boolean isEnabled) {
        if (!viewReady) {
            return;
        }

        switchButton.setEnabled(isEnabled);
    }

    public void setSwitchIcon(Drawable source) {
        if (!viewReady) {
            return;
        }

        switchButton.setImageDrawable(source);
    }

    public void setSwitchVisible(boolean isVisible) {
        if (!viewReady) {
            return;
        }

        switchButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setGalleryIcon(Drawable source) {
        if (!viewReady) {
            return;
        }

        galleryButton.setImageDrawable(source);
    }

    public void setGalleryVisible(boolean isVisible) {
        if (!viewReady) {
            return;
        }

        galleryButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setFlashIcon(Drawable source) {
        if (!viewReady) {
            return;
        }

        flashButton.setImageDrawable(source);
    }

    public void setFlashVisible(boolean isVisible) {
        if (!viewReady) {
            return;
        }

        flashButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setFlashEnabled(boolean isEnabled) {
        if (!viewReady) {
            return;
        }

        flashButton.setEnabled(isEnabled);
    }

    public void setDetailScale(double scale) {
        detailScale = scale;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rectangle view when the fragment comes back; this relies on the view having
        // been created.
        rectangleView.invalidate();
    }

    public void setDetailText(SpannableString text) {
        if (!viewReady) {
            return;
        }

        // Null hides the text but keeps its space; any other text is shown.
        if (text != null) {
            detailText.setText(text);
            detailText.setVisibility(View.VISIBLE);
        } else {
            detailText.setVisibility(View.INVISIBLE);
        }
    }

    public void setMirrored(Boolean newValue) {
        // A null Boolean counts as not mirrored.
        mirrored = newValue != null && newValue;
    }

    public void setImagesVisible(boolean isVisible) {
        if (!viewReady) {
            return;
        }

        // Clears view animations first, such as the front image's fill-after fade, which would
        // otherwise keep drawing their own alpha.
        frontImage.clearAnimation();
        backImage.clearAnimation();
        primaryImage.clearAnimation();
        frontImage.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        backImage.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        primaryImage.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void showPhotoImage(Drawable source, ImageView.ScaleType type, Matrix matrix) {
        if (!viewReady) {
            return;
        }

        // Theme 2 uses the dark placeholder and drops any image tint. A non-null source then
        // replaces the placeholder, so null leaves the placeholder showing.
        final int theme = UiUtils.getTheme(DocumentReaderImpl.getInstance().getSettings());
        if (theme == 2) {
            photoImage.setImageResource(Drawables.photoPlaceholderDark);
            photoImage.setImageTintList(null);
        } else {
            photoImage.setImageResource(Drawables.photoPlaceholder);
        }

        if (type != null) {
            if (type == ImageView.ScaleType.MATRIX && matrix != null) {
                photoImage.setScaleType(type);
                photoImage.setImageMatrix(matrix);
            } else {
                photoImage.setScaleType(type);
            }
        }

        if (source != null) {
            photoImage.setImageDrawable(source);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Text sizing is posted so it runs after the first layout. viewReady is set before
        // onReady, so setters the host calls from onReady already work.
        view.post(this::applyTextSizes);
        viewReady = true;
        onViewsBound();
        if (listener != null) {
            listener.onReady();
        }
    }

    public void setUseGuideline(boolean value) {
        useGuideline = value;
    }

    public void setShutterIcon(Drawable source) {
        if (!viewReady) {
            return;
        }

        shutterButton.setImageDrawable(source);
    }

    public void setShutterVisible(boolean isVisible) {
        if (!viewReady) {
            return;
        }

        shutterButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setShutterEnabled(boolean isEnabled) {
        if (!viewReady) {
            return;
        }

        shutterButton.setEnabled(isEnabled);
    }

    public void setTextBackgroundColor(boolean isPrimary, int color) {
        if (!viewReady) {
            return;
        }

        if (isPrimary) {
            // SRC replaces the background's colour entirely.
            primaryText.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
        } else {
            secondaryText.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
        }
    }

    public void setTextColorFor(boolean isPrimary, int color) {
        if (!viewReady) {
            return;
        }

        if (isPrimary) {
            primaryText.setTextColor(color);
        } else {
            secondaryText.setTextColor(color);
        }
    }

    public void setTextSizeFor(boolean isPrimary, int value) {
        if (!viewReady) {
            return;
        }

        if (isPrimary) {
            // The value is in scaled pixels, so it follows the user's font size setting.
            primaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
        } else {
            secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
        }
    }

    public void setSkipButtonVisible(boolean isVisible) {
        if (!viewReady) {
            return;
        }

        // GONE removes the button from layout, unlike most visibility setters here, which use
        // INVISIBLE.
        skipButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setSkipIcon(Drawable source) {
        if (!viewReady) {
            return;
        }

        skipButton.setImageDrawable(source);
    }

    /**
     * The next-page step shows the multipage icon on the frame until the page is taken.
     */
    public void setNextPageButtonVisible(boolean isVisible) {
        if (!viewReady) {
            return;
        }

        pageImage.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setMultipageIcon(Drawable source) {
        if (!viewReady) {
            return;
        }

        pageImage.setImageDrawable(source);
    }

    public void showPageHint() {
        // Each call checks viewReady on its own, so before the view exists nothing changes.
        setNextPageButtonVisible(true);
        setSkipButtonVisible(true);
    }

    /**
     * Hides or shows the document frame and the mask around it.
     */
    public void setFrameVisible(boolean isVisible) {
        if (!viewReady) {
            return;
        }

        cardLayout.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        maskView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Hides or shows the buttons below the frame.
     */
    public void setActionsVisible(boolean isVisible) {
        if (!viewReady) {
            return;
        }

        bottomLayout.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A short pulse of the torch button.
     */
    public void animateTorchButton() {
        if (!viewReady) {
            return;
        }

        // Cancelling first makes a repeated pulse restart from 0.3 instead of continuing a running
        // fade.
        flashButton.animate().cancel();
        flashButton.setAlpha(0.3f);
        flashButton.animate().alpha(1).setDuration(getResources().getInteger(IntegerResources.fadeDuration)).start();
    }

    public void setStatusBackground(Drawable source) {
        if (!viewReady) {
            return;
        }

        topLayout.setBackground(source);
    }

    public void setCloseButtonIcon(Drawable source) {
        if (!viewReady) {
            return;
        }

        closeButton.setImageDrawable(source);
    }

    public void setToolbarHeight(int height) {
        if (!viewReady) {
            return;
        }

        // Sets only a minimum; the bar can still grow to fit its content.
        topLayout.setMinHeight(height);
    }

    /**
     * Implemented by the host activity. onReady follows view creation, onTouch follows each touch
     * on the rectangle view, onButtonClicked carries the clicked view's id, and onBusyChanged
     * brackets the capture and flip animations.
     */
    public interface OverlayListener {
        void onReady();

        void onTouch(MotionEvent motionEvent);

        void onButtonClicked(int id);

        void onBusyChanged(boolean isBusy);
    }

    private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Runs once per layoutCard: it hands the mask the card's rect in container coordinates
            // and then unregisters itself.
            maskView.setRect(getCardRect());
            maskView.invalidate();
            cardLayout.removeOnLayoutChangeListener(this);
        }
    };
}
