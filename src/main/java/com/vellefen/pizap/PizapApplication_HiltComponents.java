/*
 * Defines the app's injection component tree. SingletonC is the root @Component, and each nested
 * @Subcomponent is tied to its parent by a small module: the module's subcomponents attribute
 * names the child, and its @Binds method exposes the child's Builder under a Hilt builder type.
 * SingletonC installs the builder modules for ServiceC and ActivityRetainedC, ActivityRetainedC
 * installs those for ActivityC and ViewModelC, ActivityC installs those for FragmentC and ViewC,
 * and FragmentC installs the one for ViewWithFragmentC. Every child can use its ancestors'
 * bindings.
 */
package com.vellefen.pizap;

import com.vellefen.pizap.user.AuthBaseActivity_GeneratedInjector;
import com.vellefen.pizap.user.EditProfileActivity_GeneratedInjector;
import com.vellefen.pizap.user.LoginActivity_GeneratedInjector;
import com.vellefen.pizap.user.PZUserAuthDialogFragment_GeneratedInjector;
import com.vellefen.pizap.user.PasswordResetActivity_GeneratedInjector;
import com.vellefen.shared.MiniMainActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.AIBackgroundReplaceActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.AICreateStickerActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.AIHistoryActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.AIMainActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.AIResultActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.AIStudioCreateActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.AIStyleListActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.AddTextActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.BackgroundEraserOptionsActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.BackgroundListActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.CollageCategoriesActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.CollageListActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.CoverPhotoSizePickerActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.CutoutCustomActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.CutoutListActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.CutoutShapeActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.CutoutToolActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.DesignTemplatesActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.EmojiStickersActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.EraseBackgroundActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.GiphyGifBrowserActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.GraphicsActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.HomeToolSourceActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.ImageWizardActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.MemeMakerActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.MemeStyleActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.PZOnboardingActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.PZSettingsActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.ProAiUpgradeActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.ProUpgradeActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.ProUpgradeCutoutActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.RecentImageListActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.RecentProjectListActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.RecentStickerListActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.SearchGraphicActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.SearchImageActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.SelectImageActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.StockListActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.TemplateListActivity_GeneratedInjector;
import com.vellefen.shared.design.activities.TouchupEditorActivity_GeneratedInjector;
import com.vellefen.shared.design.editor.EditorActivity_GeneratedInjector;
import com.vellefen.shared.design.editor.EditorImageFragment_GeneratedInjector;
import com.vellefen.shared.design.editor.EditorSessionViewModel_HiltModules;
import com.vellefen.shared.design.fragments.PZHomeFragment_GeneratedInjector;
import com.vellefen.shared.design.fragments.PZMyProjectsFragment_GeneratedInjector;
import com.vellefen.shared.design.network.ServiceGenerator;
import com.vellefen.shared.design.room.DatabaseModule;
import com.vellefen.shared.design.viewmodels.AIStudioVM_HiltModules;
import com.vellefen.shared.design.viewmodels.AssetsVM_HiltModules;
import com.vellefen.shared.design.viewmodels.AuthVM_HiltModules;
import com.vellefen.shared.design.viewmodels.CutoutsVM_HiltModules;
import com.vellefen.shared.design.viewmodels.LegacyAIGenerationViewModel_HiltModules;
import com.vellefen.shared.design.viewmodels.ProjectsVM_HiltModules;
import com.vellefen.shared.design.viewmodels.RecentImagesVM_HiltModules;
import com.vellefen.shared.design.viewmodels.RecentProjectsVM_HiltModules;
import com.vellefen.shared.design.viewmodels.RecentStickersVM_HiltModules;
import com.vellefen.shared.design.viewmodels.TemplatesVM_HiltModules;
import com.vellefen.shared.session.HiltWrapper_SessionModule;
import com.vellefen.shared.user.PZUserSignInDialogFragment_GeneratedInjector;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Holder for the component and module types only; nothing here keeps state.
 */
public final class PizapApplication_HiltComponents {
  /**
   * The private constructor stops anyone from creating an instance of the holder.
   */
  private PizapApplication_HiltComponents() {
  }

  /**
   * Links ServiceC under the component that installs this module, which is SingletonC, and makes
   * ServiceC.Builder available wherever a ServiceComponentBuilder is asked for.
   */
  @dagger.Module(subcomponents = ServiceC.class)
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Links ActivityRetainedC under SingletonC, the only component in this list that installs this
   * module.
   */
  @dagger.Module(subcomponents = ActivityRetainedC.class)
  interface ActivityRetainedCBuilderModule {
    /**
     * A request for ActivityRetainedComponentBuilder resolves to ActivityRetainedC.Builder.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Links ActivityC under ActivityRetainedC, which installs this module.
   */
  @dagger.Module(subcomponents = ActivityC.class)
  interface ActivityCBuilderModule {
    /**
     * A request for ActivityComponentBuilder resolves to ActivityC.Builder.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Links ViewModelC under ActivityRetainedC, so ViewModelC and ActivityC are siblings and neither
   * can use the other's bindings.
   */
  @dagger.Module(subcomponents = ViewModelC.class)
  interface ViewModelCBuilderModule {
    /**
     * A request for ViewModelComponentBuilder resolves to ViewModelC.Builder.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Links ViewC under ActivityC, which installs this module.
   */
  @dagger.Module(subcomponents = ViewC.class)
  interface ViewCBuilderModule {
    /**
     * A request for ViewComponentBuilder resolves to ViewC.Builder.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Links FragmentC under ActivityC, which installs this module.
   */
  @dagger.Module(subcomponents = FragmentC.class)
  interface FragmentCBuilderModule {
    /**
     * A request for FragmentComponentBuilder resolves to FragmentC.Builder.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Links ViewWithFragmentC under FragmentC, which installs this module; it is the deepest level
   * of the tree.
   */
  @dagger.Module(subcomponents = ViewWithFragmentC.class)
  interface ViewWithFragmentCBuilderModule {
    /**
     * A request for ViewWithFragmentComponentBuilder resolves to ViewWithFragmentC.Builder.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  @Component(
      modules = {
          AppVariantModule.class,
          ApplicationContextModule.class,
          DatabaseModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_SessionModule.class,
          PizapApplication_HiltComponents.ActivityRetainedCBuilderModule.class,
          PizapApplication_HiltComponents.ServiceCBuilderModule.class,
          ServiceGenerator.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements PizapApplication_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Child of SingletonC. It lists no modules and no injector interfaces, so it offers only what it
   * inherits from the root.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent,
      GeneratedComponent {
    /**
     * ServiceCBuilderModule binds this type, so code that holds a ServiceComponentBuilder gets one
     * that builds ServiceC.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          AIStudioVM_HiltModules.KeyModule.class,
          AssetsVM_HiltModules.KeyModule.class,
          AuthVM_HiltModules.KeyModule.class,
          CutoutsVM_HiltModules.KeyModule.class,
          EditorSessionViewModel_HiltModules.KeyModule.class,
          PizapApplication_HiltComponents.ActivityCBuilderModule.class,
          PizapApplication_HiltComponents.ViewModelCBuilderModule.class,
          ProjectsVM_HiltModules.KeyModule.class,
          RecentImagesVM_HiltModules.KeyModule.class,
          RecentProjectsVM_HiltModules.KeyModule.class,
          RecentStickersVM_HiltModules.KeyModule.class,
          TemplatesVM_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          LegacyAIGenerationViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Exposed as ActivityRetainedComponentBuilder by ActivityRetainedCBuilderModule, which
    // SingletonC installs.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Child of ActivityRetainedC. Its BindsModule entries pair with the KeyModule entries in the
   * retained component, and HiltViewModelFactory.ViewModelFactoriesEntryPoint lets the view model
   * factory read those bindings from an instance of this component. It has no scope annotation of
   * its own.
   */
  @Subcomponent(
      modules = {
          AIStudioVM_HiltModules.BindsModule.class,
          AssetsVM_HiltModules.BindsModule.class,
          AuthVM_HiltModules.BindsModule.class,
          CutoutsVM_HiltModules.BindsModule.class,
          EditorSessionViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          LegacyAIGenerationViewModel_HiltModules.BindsModule.class,
          ProjectsVM_HiltModules.BindsModule.class,
          RecentImagesVM_HiltModules.BindsModule.class,
          RecentProjectsVM_HiltModules.BindsModule.class,
          RecentStickersVM_HiltModules.BindsModule.class,
          TemplatesVM_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // Exposed as ViewModelComponentBuilder by ViewModelCBuilderModule.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Child of ActivityRetainedC. It inherits one inject method from each activity injector
   * interface it implements, so any activity that needs injection must appear in this list. Both
   * PizapSettingsActivity_GeneratedInjector and PZSettingsActivity_GeneratedInjector are listed,
   * giving two separate inject methods. Its builder modules make FragmentC and ViewC its children,
   * and its entry points give access to the default view model factories and to the fragment and
   * view builders.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          PizapApplication_HiltComponents.FragmentCBuilderModule.class,
          PizapApplication_HiltComponents.ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      PizapSettingsActivity_GeneratedInjector,
      SplashActivity_GeneratedInjector,
      AuthBaseActivity_GeneratedInjector,
      EditProfileActivity_GeneratedInjector,
      LoginActivity_GeneratedInjector,
      PasswordResetActivity_GeneratedInjector,
      MiniMainActivity_GeneratedInjector,
      AIBackgroundReplaceActivity_GeneratedInjector,
      AICreateStickerActivity_GeneratedInjector,
      AIHistoryActivity_GeneratedInjector,
      AIMainActivity_GeneratedInjector,
      AIResultActivity_GeneratedInjector,
      AIStudioCreateActivity_GeneratedInjector,
      AIStyleListActivity_GeneratedInjector,
      AddTextActivity_GeneratedInjector,
      BackgroundEraserOptionsActivity_GeneratedInjector,
      BackgroundListActivity_GeneratedInjector,
      CollageCategoriesActivity_GeneratedInjector,
      CollageListActivity_GeneratedInjector,
      CoverPhotoSizePickerActivity_GeneratedInjector,
      CutoutCustomActivity_GeneratedInjector,
      CutoutListActivity_GeneratedInjector,
      CutoutShapeActivity_GeneratedInjector,
      CutoutToolActivity_GeneratedInjector,
      DesignTemplatesActivity_GeneratedInjector,
      EmojiStickersActivity_GeneratedInjector,
      EraseBackgroundActivity_GeneratedInjector,
      GiphyGifBrowserActivity_GeneratedInjector,
      GraphicsActivity_GeneratedInjector,
      HomeToolSourceActivity_GeneratedInjector,
      ImageWizardActivity_GeneratedInjector,
      MemeMakerActivity_GeneratedInjector,
      MemeStyleActivity_GeneratedInjector,
      PZOnboardingActivity_GeneratedInjector,
      PZSettingsActivity_GeneratedInjector,
      ProAiUpgradeActivity_GeneratedInjector,
      ProUpgradeActivity_GeneratedInjector,
      ProUpgradeCutoutActivity_GeneratedInjector,
      RecentImageListActivity_GeneratedInjector,
      RecentProjectListActivity_GeneratedInjector,
      RecentStickerListActivity_GeneratedInjector,
      SearchGraphicActivity_GeneratedInjector,
      SearchImageActivity_GeneratedInjector,
      SelectImageActivity_GeneratedInjector,
      StockListActivity_GeneratedInjector,
      TemplateListActivity_GeneratedInjector,
      TouchupEditorActivity_GeneratedInjector,
      EditorActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // Exposed as ActivityComponentBuilder by ActivityCBuilderModule, which ActivityRetainedC
    // installs.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Child of ActivityC, with one inject method for each of the five fragment injector interfaces
   * it implements. It installs the builder module that makes ViewWithFragmentC its child and
   * exposes that builder through ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint.
   */
  @Subcomponent(
      modules = {
          PizapApplication_HiltComponents.ViewWithFragmentCBuilderModule.class
      }
  )
  public abstract static class FragmentC implements PZUserAuthDialogFragment_GeneratedInjector,
      EditorImageFragment_GeneratedInjector,
      PZHomeFragment_GeneratedInjector,
      PZMyProjectsFragment_GeneratedInjector,
      PZUserSignInDialogFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    // Exposed as FragmentComponentBuilder by FragmentCBuilderModule.
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Child of ActivityC. It has no modules or injectors of its own, so a view built from it sees
   * only activity-level and higher bindings.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    /**
     * Exposed as ViewComponentBuilder by ViewCBuilderModule.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Child of FragmentC, so unlike ViewC it also sees fragment-level bindings; it adds no modules
   * or injectors of its own.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Exposed as ViewWithFragmentComponentBuilder by ViewWithFragmentCBuilderModule.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }
}
