/*
 * Gives typed, final access to the views of the fragment_home layout so callers can reach them
 * without repeated lookups. A caller gets an instance in one of two ways: inflate builds the
 * layout, optionally adds it to a parent, and hands the root to bind; or the caller calls bind on
 * a tree it already inflated. bind finds each required child by resource id in a fixed order and
 * stops at the first one it cannot find, throwing with that id's resource name. Only when every
 * lookup succeeds does it call the private constructor, which stores the root and all found views.
 * Nothing is reassigned afterwards, so each instance is a fixed snapshot of one view tree.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. The object holds only
 * references into one view tree, so keeping it reachable also keeps that whole tree reachable.
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. bind casts the passed root to this type, so a layout whose root
   * is another view class fails with ClassCastException instead of binding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below is final and assigned once by the constructor, so it never changes
   * after bind returns. Because bind rejects every null lookup, none of these fields ever holds
   * null.
   */
  @NonNull
  public final LinearLayout btnBonusHeadshot;

  @NonNull
  public final LinearLayout btnBonusPhotoMerge;

  @NonNull
  public final LinearLayout btnBonusWallpaper;

  @NonNull
  public final CardView btnStartBackgroundEraser;

  @NonNull
  public final CardView btnStartEditPhotos;

  /**
   * Not looked up by id: bind assigns it the root view itself, so clMain and getRoot() return the
   * same object.
   */
  @NonNull
  public final ConstraintLayout clMain;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final NestedScrollView homeContent;

  @NonNull
  public final LinearLayout homeHeader;

  @NonNull
  public final ImageView ivDrawer;

  @NonNull
  public final LinearLayout pizapStartTools;

  @NonNull
  public final LinearLayout pizapStartTopActions;

  @NonNull
  public final ProgressBar progressTemplates;

  @NonNull
  public final RecyclerView rvCollageList;

  @NonNull
  public final RecyclerView rvDesignList;

  @NonNull
  public final RecyclerView rvMemeList;

  @NonNull
  public final RecyclerView rvRecentProjectList;

  @NonNull
  public final RecyclerView rvStockImages;

  @NonNull
  public final RecyclerView rvTagList;

  @NonNull
  public final RecyclerView rvTemplateCategoryList;

  @NonNull
  public final RecyclerView rvTools;

  @NonNull
  public final RelativeLayout tagListContainer;

  @NonNull
  public final TextView tvBonusToolsTitle;

  @NonNull
  public final TextView tvCancelButton;

  @NonNull
  public final TextView tvCollageTemplates;

  @NonNull
  public final TextView tvCollageTemplatesSeeAll;

  @NonNull
  public final TextView tvCreateNew;

  @NonNull
  public final TextView tvCreateSection;

  @NonNull
  public final TextView tvDesignSeeAll;

  @NonNull
  public final TextView tvMeme;

  @NonNull
  public final TextView tvMemeSeeAll;

  @NonNull
  public final TextView tvRecentAll;

  @NonNull
  public final TextView tvRecentProjects;

  @NonNull
  public final TextView tvStockImages;

  @NonNull
  public final TextView tvStockImagesSeeAll;

  @NonNull
  public final LinearLayout viewBonusTools;

  @NonNull
  public final ConstraintLayout viewCollage;

  @NonNull
  public final ConstraintLayout viewDesign;

  @NonNull
  public final ConstraintLayout viewMeme;

  @NonNull
  public final ConstraintLayout viewRecentProjects;

  @NonNull
  public final LinearLayout viewSearch;

  @NonNull
  public final LinearLayout viewSourceContainer;

  @NonNull
  public final ConstraintLayout viewStock;

  /**
   * Private so that instances come only from bind, which has already proved every argument
   * non-null. The constructor does no checking of its own and simply stores each argument in the
   * field of the same name.
   */
  private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnBonusHeadshot, @NonNull LinearLayout btnBonusPhotoMerge,
      @NonNull LinearLayout btnBonusWallpaper, @NonNull CardView btnStartBackgroundEraser,
      @NonNull CardView btnStartEditPhotos, @NonNull ConstraintLayout clMain,
      @NonNull EditText etSearch, @NonNull NestedScrollView homeContent,
      @NonNull LinearLayout homeHeader, @NonNull ImageView ivDrawer,
      @NonNull LinearLayout pizapStartTools, @NonNull LinearLayout pizapStartTopActions,
      @NonNull ProgressBar progressTemplates, @NonNull RecyclerView rvCollageList,
      @NonNull RecyclerView rvDesignList, @NonNull RecyclerView rvMemeList,
      @NonNull RecyclerView rvRecentProjectList, @NonNull RecyclerView rvStockImages,
      @NonNull RecyclerView rvTagList, @NonNull RecyclerView rvTemplateCategoryList,
      @NonNull RecyclerView rvTools, @NonNull RelativeLayout tagListContainer,
      @NonNull TextView tvBonusToolsTitle, @NonNull TextView tvCancelButton,
      @NonNull TextView tvCollageTemplates, @NonNull TextView tvCollageTemplatesSeeAll,
      @NonNull TextView tvCreateNew, @NonNull TextView tvCreateSection,
      @NonNull TextView tvDesignSeeAll, @NonNull TextView tvMeme, @NonNull TextView tvMemeSeeAll,
      @NonNull TextView tvRecentAll, @NonNull TextView tvRecentProjects,
      @NonNull TextView tvStockImages, @NonNull TextView tvStockImagesSeeAll,
      @NonNull LinearLayout viewBonusTools, @NonNull ConstraintLayout viewCollage,
      @NonNull ConstraintLayout viewDesign, @NonNull ConstraintLayout viewMeme,
      @NonNull ConstraintLayout viewRecentProjects, @NonNull LinearLayout viewSearch,
      @NonNull LinearLayout viewSourceContainer, @NonNull ConstraintLayout viewStock) {
    this.rootView = rootView;
    this.btnBonusHeadshot = btnBonusHeadshot;
    this.btnBonusPhotoMerge = btnBonusPhotoMerge;
    this.btnBonusWallpaper = btnBonusWallpaper;
    this.btnStartBackgroundEraser = btnStartBackgroundEraser;
    this.btnStartEditPhotos = btnStartEditPhotos;
    this.clMain = clMain;
    this.etSearch = etSearch;
    this.homeContent = homeContent;
    this.homeHeader = homeHeader;
    this.ivDrawer = ivDrawer;
    this.pizapStartTools = pizapStartTools;
    this.pizapStartTopActions = pizapStartTopActions;
    this.progressTemplates = progressTemplates;
    this.rvCollageList = rvCollageList;
    this.rvDesignList = rvDesignList;
    this.rvMemeList = rvMemeList;
    this.rvRecentProjectList = rvRecentProjectList;
    this.rvStockImages = rvStockImages;
    this.rvTagList = rvTagList;
    this.rvTemplateCategoryList = rvTemplateCategoryList;
    this.rvTools = rvTools;
    this.tagListContainer = tagListContainer;
    this.tvBonusToolsTitle = tvBonusToolsTitle;
    this.tvCancelButton = tvCancelButton;
    this.tvCollageTemplates = tvCollageTemplates;
    this.tvCollageTemplatesSeeAll = tvCollageTemplatesSeeAll;
    this.tvCreateNew = tvCreateNew;
    this.tvCreateSection = tvCreateSection;
    this.tvDesignSeeAll = tvDesignSeeAll;
    this.tvMeme = tvMeme;
    this.tvMemeSeeAll = tvMemeSeeAll;
    this.tvRecentAll = tvRecentAll;
    this.tvRecentProjects = tvRecentProjects;
    this.tvStockImages = tvStockImages;
    this.tvStockImagesSeeAll = tvStockImagesSeeAll;
    this.viewBonusTools = viewBonusTools;
    this.viewCollage = viewCollage;
    this.viewDesign = viewDesign;
    this.viewMeme = viewMeme;
    this.viewRecentProjects = viewRecentProjects;
    this.viewSearch = viewSearch;
    this.viewSourceContainer = viewSourceContainer;
    this.viewStock = viewStock;
  }

  /**
   * Returns the same view that was passed to bind or produced by inflate, typed more narrowly than
   * the View that ViewBinding declares.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the inflated root gets no LayoutParams generated from a parent and is
   * not attached anywhere.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * LayoutInflater.inflate is always called with false, so the parent serves only to generate the
   * root's LayoutParams. Attaching is done afterwards by addView, which keeps the inflated root,
   * not the parent, as the value handed to bind. attachToParent true with a null parent reaches
   * parent.addView and throws NullPointerException, so that combination needs a real parent.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // Adding happens before bind runs, so if bind then throws for a missing view, the root is
      // already a child of parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree whose root is a ConstraintLayout containing every required id, whether it
   * came from inflate or elsewhere. Each findChildViewById result is assigned to a typed local. A
   * view whose id matches but whose class differs therefore fails with ClassCastException, not the
   * missing-view message.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block; id then names the view that was not found.
    int id;
    // A labeled block is used because each lookup needs its own typed local, and break jumps
    // straight to the error path with id still set. Example: if the five button lookups succeed
    // but etSearch does not, id holds R.id.etSearch when the break fires, and no later lookup
    // runs.
    missingId: {
      // Order matters only for error reporting. When several views are missing, just the first one
      // in this sequence is named in the exception.
      id = R.id.btnBonusHeadshot;
      LinearLayout btnBonusHeadshot = ViewBindings.findChildViewById(rootView, id);
      if (btnBonusHeadshot == null) {
        break missingId;
      }

      id = R.id.btnBonusPhotoMerge;
      LinearLayout btnBonusPhotoMerge = ViewBindings.findChildViewById(rootView, id);
      if (btnBonusPhotoMerge == null) {
        break missingId;
      }

      id = R.id.btnBonusWallpaper;
      LinearLayout btnBonusWallpaper = ViewBindings.findChildViewById(rootView, id);
      if (btnBonusWallpaper == null) {
        break missingId;
      }

      id = R.id.btnStartBackgroundEraser;
      CardView btnStartBackgroundEraser = ViewBindings.findChildViewById(rootView, id);
      if (btnStartBackgroundEraser == null) {
        break missingId;
      }

      id = R.id.btnStartEditPhotos;
      CardView btnStartEditPhotos = ViewBindings.findChildViewById(rootView, id);
      if (btnStartEditPhotos == null) {
        break missingId;
      }

      // The root itself is the clMain view, so it is taken by cast instead of by lookup. A root of
      // another class throws ClassCastException here, after the five lookups above have already
      // run.
      ConstraintLayout clMain = (ConstraintLayout) rootView;

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.homeContent;
      NestedScrollView homeContent = ViewBindings.findChildViewById(rootView, id);
      if (homeContent == null) {
        break missingId;
      }

      id = R.id.homeHeader;
      LinearLayout homeHeader = ViewBindings.findChildViewById(rootView, id);
      if (homeHeader == null) {
        break missingId;
      }

      id = R.id.ivDrawer;
      ImageView ivDrawer = ViewBindings.findChildViewById(rootView, id);
      if (ivDrawer == null) {
        break missingId;
      }

      id = R.id.pizapStartTools;
      LinearLayout pizapStartTools = ViewBindings.findChildViewById(rootView, id);
      if (pizapStartTools == null) {
        break missingId;
      }

      id = R.id.pizapStartTopActions;
      LinearLayout pizapStartTopActions = ViewBindings.findChildViewById(rootView, id);
      if (pizapStartTopActions == null) {
        break missingId;
      }

      id = R.id.progressTemplates;
      ProgressBar progressTemplates = ViewBindings.findChildViewById(rootView, id);
      if (progressTemplates == null) {
        break missingId;
      }

      id = R.id.rvCollageList;
      RecyclerView rvCollageList = ViewBindings.findChildViewById(rootView, id);
      if (rvCollageList == null) {
        break missingId;
      }

      id = R.id.rvDesignList;
      RecyclerView rvDesignList = ViewBindings.findChildViewById(rootView, id);
      if (rvDesignList == null) {
        break missingId;
      }

      id = R.id.rvMemeList;
      RecyclerView rvMemeList = ViewBindings.findChildViewById(rootView, id);
      if (rvMemeList == null) {
        break missingId;
      }

      id = R.id.rvRecentProjectList;
      RecyclerView rvRecentProjectList = ViewBindings.findChildViewById(rootView, id);
      if (rvRecentProjectList == null) {
        break missingId;
      }

      id = R.id.rvStockImages;
      RecyclerView rvStockImages = ViewBindings.findChildViewById(rootView, id);
      if (rvStockImages == null) {
        break missingId;
      }

      // The lookups are independent, and none uses a view found earlier. Inserting a new one
      // anywhere in the block only changes which id gets reported first when several are missing.
      id = R.id.rvTagList;
      RecyclerView rvTagList = ViewBindings.findChildViewById(rootView, id);
      if (rvTagList == null) {
        break missingId;
      }

      id = R.id.rvTemplateCategoryList;
      RecyclerView rvTemplateCategoryList = ViewBindings.findChildViewById(rootView, id);
      if (rvTemplateCategoryList == null) {
        break missingId;
      }

      id = R.id.rvTools;
      RecyclerView rvTools = ViewBindings.findChildViewById(rootView, id);
      if (rvTools == null) {
        break missingId;
      }

      id = R.id.tagListContainer;
      RelativeLayout tagListContainer = ViewBindings.findChildViewById(rootView, id);
      if (tagListContainer == null) {
        break missingId;
      }

      id = R.id.tvBonusToolsTitle;
      TextView tvBonusToolsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBonusToolsTitle == null) {
        break missingId;
      }

      id = R.id.tvCancelButton;
      TextView tvCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelButton == null) {
        break missingId;
      }

      id = R.id.tvCollageTemplates;
      TextView tvCollageTemplates = ViewBindings.findChildViewById(rootView, id);
      if (tvCollageTemplates == null) {
        break missingId;
      }

      id = R.id.tvCollageTemplatesSeeAll;
      TextView tvCollageTemplatesSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (tvCollageTemplatesSeeAll == null) {
        break missingId;
      }

      id = R.id.tvCreateNew;
      TextView tvCreateNew = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateNew == null) {
        break missingId;
      }

      id = R.id.tvCreateSection;
      TextView tvCreateSection = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateSection == null) {
        break missingId;
      }

      id = R.id.tvDesignSeeAll;
      TextView tvDesignSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (tvDesignSeeAll == null) {
        break missingId;
      }

      id = R.id.tvMeme;
      TextView tvMeme = ViewBindings.findChildViewById(rootView, id);
      if (tvMeme == null) {
        break missingId;
      }

      id = R.id.tvMemeSeeAll;
      TextView tvMemeSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (tvMemeSeeAll == null) {
        break missingId;
      }

      id = R.id.tvRecentAll;
      TextView tvRecentAll = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentAll == null) {
        break missingId;
      }

      id = R.id.tvRecentProjects;
      TextView tvRecentProjects = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentProjects == null) {
        break missingId;
      }

      id = R.id.tvStockImages;
      TextView tvStockImages = ViewBindings.findChildViewById(rootView, id);
      if (tvStockImages == null) {
        break missingId;
      }

      id = R.id.tvStockImagesSeeAll;
      TextView tvStockImagesSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (tvStockImagesSeeAll == null) {
        break missingId;
      }

      id = R.id.viewBonusTools;
      LinearLayout viewBonusTools = ViewBindings.findChildViewById(rootView, id);
      if (viewBonusTools == null) {
        break missingId;
      }

      id = R.id.viewCollage;
      ConstraintLayout viewCollage = ViewBindings.findChildViewById(rootView, id);
      if (viewCollage == null) {
        break missingId;
      }

      id = R.id.viewDesign;
      ConstraintLayout viewDesign = ViewBindings.findChildViewById(rootView, id);
      if (viewDesign == null) {
        break missingId;
      }

      id = R.id.viewMeme;
      ConstraintLayout viewMeme = ViewBindings.findChildViewById(rootView, id);
      if (viewMeme == null) {
        break missingId;
      }

      id = R.id.viewRecentProjects;
      ConstraintLayout viewRecentProjects = ViewBindings.findChildViewById(rootView, id);
      if (viewRecentProjects == null) {
        break missingId;
      }

      id = R.id.viewSearch;
      LinearLayout viewSearch = ViewBindings.findChildViewById(rootView, id);
      if (viewSearch == null) {
        break missingId;
      }

      id = R.id.viewSourceContainer;
      LinearLayout viewSourceContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewSourceContainer == null) {
        break missingId;
      }

      // Last lookup. Once it passes, every local used in the constructor call below is definitely
      // assigned and non-null.
      id = R.id.viewStock;
      ConstraintLayout viewStock = ViewBindings.findChildViewById(rootView, id);
      if (viewStock == null) {
        break missingId;
      }

      // rootView is cast again for the first argument and is also passed as clMain, so two
      // constructor slots hold one object. Arguments must follow the constructor's parameter order
      // exactly. Many of them share a type, so swapping two of the same class would still compile
      // but bind the wrong views.
      return new FragmentHomeBinding((ConstraintLayout) rootView, btnBonusHeadshot,
          btnBonusPhotoMerge, btnBonusWallpaper, btnStartBackgroundEraser, btnStartEditPhotos,
          clMain, etSearch, homeContent, homeHeader, ivDrawer, pizapStartTools, pizapStartTopActions,
          progressTemplates, rvCollageList, rvDesignList, rvMemeList, rvRecentProjectList,
          rvStockImages, rvTagList, rvTemplateCategoryList, rvTools, tagListContainer,
          tvBonusToolsTitle, tvCancelButton, tvCollageTemplates, tvCollageTemplatesSeeAll,
          tvCreateNew, tvCreateSection, tvDesignSeeAll, tvMeme, tvMemeSeeAll, tvRecentAll,
          tvRecentProjects, tvStockImages, tvStockImagesSeeAll, viewBonusTools, viewCollage,
          viewDesign, viewMeme, viewRecentProjects, viewSearch, viewSourceContainer, viewStock);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name of the form package:type/entry, for example one ending in :id/etSearch, so the message
    // names the view as the layout does.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps bind's @NonNull contract, so callers see the failure at bind time rather than
    // at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
