/*
 * Dagger component implementation that fills a PaymentParticularControlActivity's fragment and
 * presenter fields. Both values come from provider methods of the PaymentParticularControlModule
 * passed through the Builder. The module is the only state, and its factories are called again on
 * each inject with no caching in this class.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.component;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;

import vn.com.cyretro.qlnh.module.paymentparticular.module.PaymentParticularControlModule;
import vn.com.cyretro.qlnh.module.paymentparticular.module.PaymentParticularControlModule_GetPaymentParticularControlPresenterFactory;
import vn.com.cyretro.qlnh.module.paymentparticular.module.PaymentParticularControlModule_GetPaymentParticularFragmentFactory;
import vn.com.cyretro.qlnh.module.paymentparticular.view.impl.PaymentParticularControlActivity;
import vn.com.cyretro.qlnh.module.paymentparticular.view.impl.PaymentParticularControlActivity_MembersInjector;
import dagger.internal.Preconditions;


/**
 * Instances come only from builder().build(), which checks that the module is present.
 */
@DaggerGenerated
public final class DaggerPaymentParticularControlComponent implements PaymentParticularControlComponent {
  /**
   * Source of the fragment and presenter values; fixed at construction.
   */
  private final PaymentParticularControlModule paymentParticularControlModule;

  private DaggerPaymentParticularControlComponent(
      PaymentParticularControlModule paymentParticularControlModuleParam) {
    this.paymentParticularControlModule = paymentParticularControlModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(PaymentParticularControlActivity activity) {
    injectPaymentParticularControlActivity(activity);
  }

  @CanIgnoreReturnValue
  private PaymentParticularControlActivity injectPaymentParticularControlActivity(
      PaymentParticularControlActivity instance) {
    // The fragment is injected before the presenter.
    PaymentParticularControlActivity_MembersInjector.injectMPaymentParticularFragment(instance, PaymentParticularControlModule_GetPaymentParticularFragmentFactory.getPaymentParticularFragment(paymentParticularControlModule));
    PaymentParticularControlActivity_MembersInjector.injectMPresenter(instance, PaymentParticularControlModule_GetPaymentParticularControlPresenterFactory.getPaymentParticularControlPresenter(paymentParticularControlModule));
    return instance;
  }

  /**
   * The module must be set before build(); a second call replaces the first module.
   */
  public static final class Builder {
    private PaymentParticularControlModule paymentParticularControlModule;

    private Builder() {
    }

    public Builder paymentParticularControlModule(PaymentParticularControlModule module$) {
      // A null module throws immediately rather than at build time.
      this.paymentParticularControlModule = Preconditions.checkNotNull(module$);
      return this;
    }

    public PaymentParticularControlComponent build() {
      // Throws IllegalStateException naming PaymentParticularControlModule if no module was set.
      Preconditions.checkBuilderRequirement(paymentParticularControlModule, PaymentParticularControlModule.class);
      return new DaggerPaymentParticularControlComponent(paymentParticularControlModule);
    }
  }
}
