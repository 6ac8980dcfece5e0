/*
 * Gives typed, non-null references to the views of the activity_main layout, so callers need no
 * per-view findViewById calls. Either inflate method builds the layout and hands its top view to
 * bind. bind looks up 44 ids in a fixed order beneath that view. When every lookup succeeds, bind
 * passes the views to the private constructor, which stores each one in a public final field, and
 * getRoot later returns the top view. The first lookup that finds nothing stops the search and
 * ends in a NullPointerException naming that id, so a half-filled instance can never exist.
 */
package de.renvalio.booth360.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import de.renvalio.booth360.R;
import de.renvalio.booth360.SpeedProfileView;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Top view of the inflated layout. bind casts it to FrameLayout, and getRoot is its only reader,
   * so it stays private while the child views are public.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field from here on holds the view found under the same-named id in
   * R.layout.activity_main. All are assigned once by the constructor, and none can be null,
   * because bind throws before construction if any lookup fails.
   */
  @NonNull
  public final LinearLayout brandArea;

  @NonNull
  public final MaterialButton button10;

  @NonNull
  public final MaterialButton button15;

  @NonNull
  public final MaterialButton button20;

  @NonNull
  public final MaterialButton button30;

  @NonNull
  public final PreviewView cameraPreview;

  @NonNull
  public final MaterialButton cameraSwitchButton;

  @NonNull
  public final MaterialButton changeEventButton;

  @NonNull
  public final LinearLayout controlPanel;

  @NonNull
  public final NestedScrollView controlPanelScroll;

  @NonNull
  public final TextView countdownText;

  @NonNull
  public final MaterialButton discardPendingButton;

  @NonNull
  public final MaterialButton durationBackButton;

  @NonNull
  public final LinearLayout durationButtons;

  @NonNull
  public final LinearLayout durationStep;

  @NonNull
  public final Chip effectCinematicChip;

  @NonNull
  public final Chip effectDramaticChip;

  @NonNull
  public final ChipGroup effectGroup;

  @NonNull
  public final Chip effectNoneChip;

  @NonNull
  public final TextView effectProfileDescription;

  @NonNull
  public final SpeedProfileView effectProfileView;

  @NonNull
  public final Chip effectPulseChip;

  @NonNull
  public final Chip effectSlowMotionChip;

  @NonNull
  public final Chip effectSpeedRampChip;

  @NonNull
  public final Chip effectTurboChip;

  @NonNull
  public final Chip effectWaveChip;

  @NonNull
  public final MaterialButton eventGalleryButton;

  @NonNull
  public final TextView eventName;

  @NonNull
  public final TextView mainSubtitle;

  @NonNull
  public final TextView mainTitle;

  @NonNull
  public final MaterialButton newCaptureButton;

  @NonNull
  public final MaterialButton normalAngleButton;

  @NonNull
  public final ImageView qrImage;

  @NonNull
  public final LinearLayout qrPanel;

  @NonNull
  public final LinearLayout recordingIndicator;

  @NonNull
  public final TextView recordingTime;

  @NonNull
  public final MaterialButton retryButton;

  @NonNull
  public final TextView shareUrl;

  @NonNull
  public final MaterialButton startCaptureButton;

  @NonNull
  public final ProgressBar uploadProgress;

  @NonNull
  public final MaterialButton videoEffectNextButton;

  @NonNull
  public final LinearLayout videoEffectStep;

  @NonNull
  public final MaterialButton wideAngleButton;

  @NonNull
  public final LinearLayout zoomControls;

  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout brandArea,
      @NonNull MaterialButton button10, @NonNull MaterialButton button15,
      @NonNull MaterialButton button20, @NonNull MaterialButton button30,
      @NonNull PreviewView cameraPreview, @NonNull MaterialButton cameraSwitchButton,
      @NonNull MaterialButton changeEventButton, @NonNull LinearLayout controlPanel,
      @NonNull NestedScrollView controlPanelScroll, @NonNull TextView countdownText,
      @NonNull MaterialButton discardPendingButton, @NonNull MaterialButton durationBackButton,
      @NonNull LinearLayout durationButtons, @NonNull LinearLayout durationStep,
      @NonNull Chip effectCinematicChip, @NonNull Chip effectDramaticChip,
      @NonNull ChipGroup effectGroup, @NonNull Chip effectNoneChip,
      @NonNull TextView effectProfileDescription, @NonNull SpeedProfileView effectProfileView,
      @NonNull Chip effectPulseChip, @NonNull Chip effectSlowMotionChip,
      @NonNull Chip effectSpeedRampChip, @NonNull Chip effectTurboChip, @NonNull Chip effectWaveChip,
      @NonNull MaterialButton eventGalleryButton, @NonNull TextView eventName,
      @NonNull TextView mainSubtitle, @NonNull TextView mainTitle,
      @NonNull MaterialButton newCaptureButton, @NonNull MaterialButton normalAngleButton,
      @NonNull ImageView qrImage, @NonNull LinearLayout qrPanel,
      @NonNull LinearLayout recordingIndicator, @NonNull TextView recordingTime,
      @NonNull MaterialButton retryButton, @NonNull TextView shareUrl,
      @NonNull MaterialButton startCaptureButton, @NonNull ProgressBar uploadProgress,
      @NonNull MaterialButton videoEffectNextButton, @NonNull LinearLayout videoEffectStep,
      @NonNull MaterialButton wideAngleButton, @NonNull LinearLayout zoomControls) {
    this.rootView = rootView;
    this.brandArea = brandArea;
    this.button10 = button10;
    this.button15 = button15;
    this.button20 = button20;
    this.button30 = button30;
    this.cameraPreview = cameraPreview;
    this.cameraSwitchButton = cameraSwitchButton;
    this.changeEventButton = changeEventButton;
    this.controlPanel = controlPanel;
    this.controlPanelScroll = controlPanelScroll;
    this.countdownText = countdownText;
    this.discardPendingButton = discardPendingButton;
    this.durationBackButton = durationBackButton;
    this.durationButtons = durationButtons;
    this.durationStep = durationStep;
    this.effectCinematicChip = effectCinematicChip;
    this.effectDramaticChip = effectDramaticChip;
    this.effectGroup = effectGroup;
    this.effectNoneChip = effectNoneChip;
    this.effectProfileDescription = effectProfileDescription;
    this.effectProfileView = effectProfileView;
    this.effectPulseChip = effectPulseChip;
    this.effectSlowMotionChip = effectSlowMotionChip;
    this.effectSpeedRampChip = effectSpeedRampChip;
    this.effectTurboChip = effectTurboChip;
    this.effectWaveChip = effectWaveChip;
    this.eventGalleryButton = eventGalleryButton;
    this.eventName = eventName;
    this.mainSubtitle = mainSubtitle;
    this.mainTitle = mainTitle;
    this.newCaptureButton = newCaptureButton;
    this.normalAngleButton = normalAngleButton;
    this.qrImage = qrImage;
    this.qrPanel = qrPanel;
    this.recordingIndicator = recordingIndicator;
    this.recordingTime = recordingTime;
    this.retryButton = retryButton;
    this.shareUrl = shareUrl;
    this.startCaptureButton = startCaptureButton;
    this.uploadProgress = uploadProgress;
    this.videoEffectNextButton = videoEffectNextButton;
    this.videoEffectStep = videoEffectStep;
    this.wideAngleButton = wideAngleButton;
    this.zoomControls = zoomControls;
  }

  /**
   * Returns the same view that was passed to bind, narrowed to FrameLayout by the cast made there,
   * as the ViewBinding contract requires.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for the three-argument form with no parent and no attaching: the layout is built
   * standalone, and the caller decides where to add getRoot().
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates R.layout.activity_main, optionally attaches it to parent, then binds it. A parent may
   * be given without attaching, but with attachToParent true the parent must be non-null, because
   * addView is then called on it.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true, so that it
    // returns the layout's own top view instead of parent. A non-null parent still lets
    // LayoutInflater build fitting layout params for that view.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Attaching happens here by hand, after inflation. The end result is the same as letting the
      // inflater attach, while root keeps pointing at the layout rather than at the parent.
      parent.addView(root);
    }
    // Binding happens after attaching, so a missing view throws with the layout already added to
    // parent.
    return bind(root);
  }

  /**
   * Looks up every required view beneath rootView and returns a binding holding them all, or
   * throws. rootView must be the top view of activity_main, or at least a FrameLayout holding
   * views with all 44 ids.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is declared outside the labeled block and overwritten before each lookup, so when a break
    // leaves the block it still holds the id that was not found. Success returns from inside the
    // block, so only a break reaches the code after it.
    missingId: {
      id = R.id.brandArea;
      // findChildViewById searches beneath rootView and gives null when no view carries the id.
      // Its result type is inferred from the variable, so a view that exists under the id but is
      // of another class fails with a ClassCastException on this assignment, not with the
      // missing-view error.
      LinearLayout brandArea = ViewBindings.findChildViewById(rootView, id);
      if (brandArea == null) {
        // The first failed lookup ends the search, so only one absent view is ever reported, even
        // when several are missing. For example, if the layout lacked cameraPreview, the five
        // lookups before it would succeed, id would be left as R.id.cameraPreview, and the lookups
        // after it would never run.
        break missingId;
      }

      // Each following block repeats the same three steps, in the same order as the constructor's
      // parameters: set id, look the view up, break on null.
      id = R.id.button10;
      MaterialButton button10 = ViewBindings.findChildViewById(rootView, id);
      if (button10 == null) {
        break missingId;
      }

      id = R.id.button15;
      MaterialButton button15 = ViewBindings.findChildViewById(rootView, id);
      if (button15 == null) {
        break missingId;
      }

      id = R.id.button20;
      MaterialButton button20 = ViewBindings.findChildViewById(rootView, id);
      if (button20 == null) {
        break missingId;
      }

      id = R.id.button30;
      MaterialButton button30 = ViewBindings.findChildViewById(rootView, id);
      if (button30 == null) {
        break missingId;
      }

      id = R.id.cameraPreview;
      PreviewView cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = R.id.cameraSwitchButton;
      MaterialButton cameraSwitchButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraSwitchButton == null) {
        break missingId;
      }

      id = R.id.changeEventButton;
      MaterialButton changeEventButton = ViewBindings.findChildViewById(rootView, id);
      if (changeEventButton == null) {
        break missingId;
      }

      id = R.id.controlPanel;
      LinearLayout controlPanel = ViewBindings.findChildViewById(rootView, id);
      if (controlPanel == null) {
        break missingId;
      }

      id = R.id.controlPanelScroll;
      NestedScrollView controlPanelScroll = ViewBindings.findChildViewById(rootView, id);
      if (controlPanelScroll == null) {
        break missingId;
      }

      id = R.id.countdownText;
      TextView countdownText = ViewBindings.findChildViewById(rootView, id);
      if (countdownText == null) {
        break missingId;
      }

      id = R.id.discardPendingButton;
      MaterialButton discardPendingButton = ViewBindings.findChildViewById(rootView, id);
      if (discardPendingButton == null) {
        break missingId;
      }

      id = R.id.durationBackButton;
      MaterialButton durationBackButton = ViewBindings.findChildViewById(rootView, id);
      if (durationBackButton == null) {
        break missingId;
      }

      id = R.id.durationButtons;
      LinearLayout durationButtons = ViewBindings.findChildViewById(rootView, id);
      if (durationButtons == null) {
        break missingId;
      }

      id = R.id.durationStep;
      LinearLayout durationStep = ViewBindings.findChildViewById(rootView, id);
      if (durationStep == null) {
        break missingId;
      }

      id = R.id.effectCinematicChip;
      Chip effectCinematicChip = ViewBindings.findChildViewById(rootView, id);
      if (effectCinematicChip == null) {
        break missingId;
      }

      id = R.id.effectDramaticChip;
      Chip effectDramaticChip = ViewBindings.findChildViewById(rootView, id);
      if (effectDramaticChip == null) {
        break missingId;
      }

      id = R.id.effectGroup;
      ChipGroup effectGroup = ViewBindings.findChildViewById(rootView, id);
      if (effectGroup == null) {
        break missingId;
      }

      id = R.id.effectNoneChip;
      Chip effectNoneChip = ViewBindings.findChildViewById(rootView, id);
      if (effectNoneChip == null) {
        break missingId;
      }

      id = R.id.effectProfileDescription;
      TextView effectProfileDescription = ViewBindings.findChildViewById(rootView, id);
      if (effectProfileDescription == null) {
        break missingId;
      }

      id = R.id.effectProfileView;
      // This lookup targets the app's own SpeedProfileView class, so the view placed under this id
      // in the layout must be that class or a subclass of it.
      SpeedProfileView effectProfileView = ViewBindings.findChildViewById(rootView, id);
      if (effectProfileView == null) {
        break missingId;
      }

      id = R.id.effectPulseChip;
      Chip effectPulseChip = ViewBindings.findChildViewById(rootView, id);
      if (effectPulseChip == null) {
        break missingId;
      }

      id = R.id.effectSlowMotionChip;
      Chip effectSlowMotionChip = ViewBindings.findChildViewById(rootView, id);
      if (effectSlowMotionChip == null) {
        break missingId;
      }

      id = R.id.effectSpeedRampChip;
      Chip effectSpeedRampChip = ViewBindings.findChildViewById(rootView, id);
      if (effectSpeedRampChip == null) {
        break missingId;
      }

      id = R.id.effectTurboChip;
      Chip effectTurboChip = ViewBindings.findChildViewById(rootView, id);
      if (effectTurboChip == null) {
        break missingId;
      }

      id = R.id.effectWaveChip;
      Chip effectWaveChip = ViewBindings.findChildViewById(rootView, id);
      if (effectWaveChip == null) {
        break missingId;
      }

      id = R.id.eventGalleryButton;
      MaterialButton eventGalleryButton = ViewBindings.findChildViewById(rootView, id);
      if (eventGalleryButton == null) {
        break missingId;
      }

      id = R.id.eventName;
      TextView eventName = ViewBindings.findChildViewById(rootView, id);
      if (eventName == null) {
        break missingId;
      }

      id = R.id.mainSubtitle;
      TextView mainSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (mainSubtitle == null) {
        break missingId;
      }

      id = R.id.mainTitle;
      TextView mainTitle = ViewBindings.findChildViewById(rootView, id);
      if (mainTitle == null) {
        break missingId;
      }

      id = R.id.newCaptureButton;
      MaterialButton newCaptureButton = ViewBindings.findChildViewById(rootView, id);
      if (newCaptureButton == null) {
        break missingId;
      }

      id = R.id.normalAngleButton;
      MaterialButton normalAngleButton = ViewBindings.findChildViewById(rootView, id);
      if (normalAngleButton == null) {
        break missingId;
      }

      id = R.id.qrImage;
      ImageView qrImage = ViewBindings.findChildViewById(rootView, id);
      if (qrImage == null) {
        break missingId;
      }

      id = R.id.qrPanel;
      LinearLayout qrPanel = ViewBindings.findChildViewById(rootView, id);
      if (qrPanel == null) {
        break missingId;
      }

      id = R.id.recordingIndicator;
      LinearLayout recordingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (recordingIndicator == null) {
        break missingId;
      }

      id = R.id.recordingTime;
      TextView recordingTime = ViewBindings.findChildViewById(rootView, id);
      if (recordingTime == null) {
        break missingId;
      }

      id = R.id.retryButton;
      MaterialButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.shareUrl;
      TextView shareUrl = ViewBindings.findChildViewById(rootView, id);
      if (shareUrl == null) {
        break missingId;
      }

      id = R.id.startCaptureButton;
      MaterialButton startCaptureButton = ViewBindings.findChildViewById(rootView, id);
      if (startCaptureButton == null) {
        break missingId;
      }

      id = R.id.uploadProgress;
      ProgressBar uploadProgress = ViewBindings.findChildViewById(rootView, id);
      if (uploadProgress == null) {
        break missingId;
      }

      id = R.id.videoEffectNextButton;
      MaterialButton videoEffectNextButton = ViewBindings.findChildViewById(rootView, id);
      if (videoEffectNextButton == null) {
        break missingId;
      }

      id = R.id.videoEffectStep;
      LinearLayout videoEffectStep = ViewBindings.findChildViewById(rootView, id);
      if (videoEffectStep == null) {
        break missingId;
      }

      id = R.id.wideAngleButton;
      MaterialButton wideAngleButton = ViewBindings.findChildViewById(rootView, id);
      if (wideAngleButton == null) {
        break missingId;
      }

      // Last of the 44 lookups. Getting past this null check without a break means every required
      // view was found.
      id = R.id.zoomControls;
      LinearLayout zoomControls = ViewBindings.findChildViewById(rootView, id);
      if (zoomControls == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a FrameLayout. If rootView is another kind of
      // view, this throws a ClassCastException even though all the lookups have already passed.
      return new ActivityMainBinding((FrameLayout) rootView, brandArea, button10, button15, button20,
          button30, cameraPreview, cameraSwitchButton, changeEventButton, controlPanel,
          controlPanelScroll, countdownText, discardPendingButton, durationBackButton,
          durationButtons, durationStep, effectCinematicChip, effectDramaticChip, effectGroup,
          effectNoneChip, effectProfileDescription, effectProfileView, effectPulseChip,
          effectSlowMotionChip, effectSpeedRampChip, effectTurboChip, effectWaveChip,
          eventGalleryButton, eventName, mainSubtitle, mainTitle, newCaptureButton,
          normalAngleButton, qrImage, qrPanel, recordingIndicator, recordingTime, retryButton,
          shareUrl, startCaptureButton, uploadProgress, videoEffectNextButton, videoEffectStep,
          wideAngleButton, zoomControls);
    }
    // Turns the numeric id into its full resource name, such as
    // "de.renvalio.booth360:id/zoomControls", so the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException signals a required view that is absent. inflate passes it straight
    // up, so a layout without one of these ids fails at binding time instead of later, when a
    // field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
