/*
 * ButterKnife binder for GuideActivity: bind looks up each of seven views by resource id in the
 * given source and stores it in the matching field of the target, and unbind clears those same
 * fields so the activity stops holding the views.
 */
package com.nordelor.clean.function.guide;

import android.view.View;

import butterknife.ButterKnife;

import com.nordelor.clean.R;

public class GuideActivity$$ViewBinder<T extends GuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent, and castView throws
    // if the view is not of the field's type; the quoted field name only appears in those error
    // messages.
    view = finder.findRequiredView(source, R.id.clean_guide_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.clean_guide_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.clean_guide_indictor, "field 'mIndictor'");
    target.mIndictor = finder.castView(view, R.id.clean_guide_indictor, "field 'mIndictor'");
    view = finder.findRequiredView(source, R.id.clean_guide_enter, "field 'mEnter'");
    target.mEnter = finder.castView(view, R.id.clean_guide_enter, "field 'mEnter'");
    view = finder.findRequiredView(source, R.id.clean_guide_link, "field 'mLink'");
    target.mLink = finder.castView(view, R.id.clean_guide_link, "field 'mLink'");
    view = finder.findRequiredView(source, R.id.clean_guide_checked, "field 'mPrivacy'");
    target.mPrivacy = finder.castView(view, R.id.clean_guide_checked, "field 'mPrivacy'");
    view = finder.findRequiredView(source, R.id.clean_guide_enter_content, "field 'mEnterContent'");
    target.mEnterContent = finder.castView(view, R.id.clean_guide_enter_content, "field 'mEnterContent'");
    view = finder.findRequiredView(source, R.id.guide_right_reserved_tips, "field 'mGuideRightReservedTips'");
    target.mGuideRightReservedTips = finder.castView(view, R.id.guide_right_reserved_tips, "field 'mGuideRightReservedTips'");
  }

  @Override
  public void unbind(T target) {
    // Unbind nulls every field that bind sets, so the two lists must stay in step whenever a
    // binding is added or removed.
    target.mViewPager = null;
    target.mIndictor = null;
    target.mEnter = null;
    target.mLink = null;
    target.mPrivacy = null;
    target.mEnterContent = null;
    target.mGuideRightReservedTips = null;
  }
}
