/*
 * Declares the Hilt component tree for the app, with SingletonC as the root. SingletonC installs
 * the app's database, data-store and request modules. Through builder modules it adds
 * ActivityRetainedC and ServiceC as children. ActivityRetainedC in turn parents ActivityC and
 * ViewModelC, ActivityC parents FragmentC and ViewC, and FragmentC parents ViewWithFragmentC. Each
 * scope annotation ties its scoped bindings to that component's lifetime, and a child component
 * can use every binding of its ancestors.
 */
package com.symetor;

import com.symetor.agent.DBModule;
import com.symetor.agent.DataStoreModule;
import com.symetor.agent.HiltRequestModule;
import com.symetor.agent.HlsDownloadService_GeneratedInjector;
import com.symetor.ui.vm.AdsViewModel_HiltModules;
import com.symetor.ui.vm.BatteryViewModel_HiltModules;
import com.symetor.ui.vm.DownloadsViewModel_HiltModules;
import com.symetor.ui.vm.FavorViewModel_HiltModules;
import com.symetor.ui.vm.GlobalViewModel_HiltModules;
import com.symetor.ui.vm.HotsViewModel_HiltModules;
import com.symetor.ui.vm.NativeAdPoolViewModel_HiltModules;
import com.symetor.ui.vm.SearchViewModel_HiltModules;
import com.symetor.ui.vm.SettingsViewModel_HiltModules;
import com.symetor.ui.vm.SinglePlayerManagerViewModel_HiltModules;
import com.symetor.ui.vm.SplashViewModel_HiltModules;
import com.symetor.ui.vm.TopicVodsViewModel_HiltModules;
import com.symetor.ui.vm.TypedPagesScreenViewModel_HiltModules;
import com.symetor.ui.vm.UserAgreementViewModel_HiltModules;
import com.symetor.ui.vm.ViewHistoryViewModel_HiltModules;
import com.symetor.ui.vm.VodDetailViewModel_HiltModules;
import com.symetor.ui.vm.VodFullscreenViewModel_HiltModules;
import com.symetor.ui.vm.VodLibraryViewModel_HiltModules;
import com.symetor.ui.vm.VodSheetViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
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
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_RetainedActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Holder type only; every component and builder module is nested here.
 */
public final class App_HiltComponents {
  /**
   * Private so the holder cannot be instantiated.
   */
  private App_HiltComponents() {
  }

  /**
   * Leaf component for views created inside a fragment. It installs no modules, so all its
   * bindings come from FragmentC and the components above it.
   */
  @Subcomponent
  @ViewScoped
  public static abstract class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * ViewWithFragmentCBuilderModule binds this builder to ViewWithFragmentComponentBuilder, so
     * Hilt's view manager can create the component without knowing this concrete type.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Installing ViewWithFragmentCBuilderModule is what makes this component the parent of
   * ViewWithFragmentC. The entry points let Hilt fetch a fragment's default ViewModel factories
   * and the view-with-fragment builder from it.
   */
  @Subcomponent(
      modules =  ViewWithFragmentCBuilderModule.class
  )
  @FragmentScoped
  public static abstract class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Leaf component for views attached directly to an activity. It shares the ViewScoped annotation
   * with ViewWithFragmentC but is a separate child of ActivityC.
   */
  @Subcomponent
  @ViewScoped
  public static abstract class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Holds one BindsModule per ViewModel, 19 in all, each paired with the matching KeyModule listed
   * in ActivityRetainedC. Keep the two lists in step when adding or removing a ViewModel.
   */
  @Subcomponent(
      modules = {
          AdsViewModel_HiltModules.BindsModule.class,
          BatteryViewModel_HiltModules.BindsModule.class,
          DownloadsViewModel_HiltModules.BindsModule.class,
          FavorViewModel_HiltModules.BindsModule.class,
          GlobalViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HotsViewModel_HiltModules.BindsModule.class,
          NativeAdPoolViewModel_HiltModules.BindsModule.class,
          SearchViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          SinglePlayerManagerViewModel_HiltModules.BindsModule.class,
          SplashViewModel_HiltModules.BindsModule.class,
          TopicVodsViewModel_HiltModules.BindsModule.class,
          TypedPagesScreenViewModel_HiltModules.BindsModule.class,
          UserAgreementViewModel_HiltModules.BindsModule.class,
          ViewHistoryViewModel_HiltModules.BindsModule.class,
          VodDetailViewModel_HiltModules.BindsModule.class,
          VodFullscreenViewModel_HiltModules.BindsModule.class,
          VodLibraryViewModel_HiltModules.BindsModule.class,
          VodSheetViewModel_HiltModules.BindsModule.class
      }
  )
  @ViewModelScoped
  public static abstract class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    // Bound to ViewModelComponentBuilder in ViewModelCBuilderModule, which ActivityRetainedC
    // installs.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Installs FragmentCBuilderModule and ViewCBuilderModule, which makes it the parent of FragmentC
   * and ViewC. Because it implements MainActivity_GeneratedInjector, MainActivity receives its
   * dependencies from this activity-scoped component.
   */
  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class
      }
  )
  @ActivityScoped
  public static abstract class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    // Bound to ActivityComponentBuilder in ActivityCBuilderModule, which ActivityRetainedC
    // installs.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Parent of ActivityC and ViewModelC through their builder modules. Bindings scoped here live as
   * long as the retained activity, across configuration changes. The lifecycle and
   * SavedStateHandle modules and all 19 ViewModel KeyModules are installed at this level.
   */
  @Subcomponent(
      modules = {
          AdsViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          BatteryViewModel_HiltModules.KeyModule.class,
          DownloadsViewModel_HiltModules.KeyModule.class,
          FavorViewModel_HiltModules.KeyModule.class,
          GlobalViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_ActivitySavedStateHandleModule.class,
          HiltWrapper_DefaultViewModelFactories_RetainedActivityModule.class,
          HotsViewModel_HiltModules.KeyModule.class,
          NativeAdPoolViewModel_HiltModules.KeyModule.class,
          SearchViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          SinglePlayerManagerViewModel_HiltModules.KeyModule.class,
          SplashViewModel_HiltModules.KeyModule.class,
          TopicVodsViewModel_HiltModules.KeyModule.class,
          TypedPagesScreenViewModel_HiltModules.KeyModule.class,
          UserAgreementViewModel_HiltModules.KeyModule.class,
          ViewHistoryViewModel_HiltModules.KeyModule.class,
          VodDetailViewModel_HiltModules.KeyModule.class,
          VodFullscreenViewModel_HiltModules.KeyModule.class,
          VodLibraryViewModel_HiltModules.KeyModule.class,
          VodSheetViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public static abstract class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Bound to ActivityRetainedComponentBuilder in ActivityRetainedCBuilderModule, which
    // SingletonC installs.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Service-scoped child of SingletonC with no modules of its own. Implementing
   * HlsDownloadService_GeneratedInjector means that service is injected from here, using only
   * singleton-level bindings plus its own scope.
   */
  @Subcomponent
  @ServiceScoped
  public static abstract class ServiceC implements
      HlsDownloadService_GeneratedInjector, ServiceComponent,
      GeneratedComponent {
    /**
     * Bound to ServiceComponentBuilder in ServiceCBuilderModule.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          ApplicationContextModule.class,
          DBModule.class,
          DataStoreModule.class,
          HiltRequestModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class
      }
  )
  @Singleton
  public static abstract class SingletonC implements App_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent,
      GeneratedComponent {
  }

  @Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC, so FragmentC is a child of the activity component.
   */
  @Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC, so ViewC is a sibling of FragmentC under the activity.
   */
  @Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC rather than ActivityC, so ViewModels are built from the
   * retained component and outlive activity recreation.
   */
  @Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, so each ActivityC is created from a retained component.
   */
  @Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed by SingletonC, so retained components hang directly off the root.
   */
  @Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed by SingletonC, so services skip the activity branch entirely.
   */
  @Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
