/*
 * Dagger component implementation that fills a PaymentParticularMobileFragment's order-detail
 * adapter and presenter. Both values come from provider methods of the
 * PaymentParticularMobileModule handed to the Builder. That module is the only state kept, and
 * each inject calls its factories again with no caching in this class.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.component;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;

import vn.com.cyretro.qlnh.module.paymentparticular.mobile.view.impl.PaymentParticularMobileFragment;
import vn.com.cyretro.qlnh.module.paymentparticular.mobile.view.impl.PaymentParticularMobileFragment_MembersInjector;
import vn.com.cyretro.qlnh.module.paymentparticular.module.PaymentParticularMobileModule;
import vn.com.cyretro.qlnh.module.paymentparticular.module.PaymentParticularMobileModule_GetPaymentParticularMobilePresenterFactory;
import vn.com.cyretro.qlnh.module.paymentparticular.module.PaymentParticularMobileModule_GetPaymentParticularOrderDetailAdapterFactory;
import dagger.internal.Preconditions;


/**
 * Built only via builder().build(), which requires the module to be set.
 */
@DaggerGenerated
public final class DaggerPaymentParticularMobileComponent implements PaymentParticularMobileComponent {
  /**
   * Supplies the adapter and presenter; assigned once in the constructor.
   */
  private final PaymentParticularMobileModule paymentParticularMobileModule;

  private DaggerPaymentParticularMobileComponent(
      PaymentParticularMobileModule paymentParticularMobileModuleParam) {
    this.paymentParticularMobileModule = paymentParticularMobileModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(PaymentParticularMobileFragment fragment) {
    injectPaymentParticularMobileFragment(fragment);
  }

  @CanIgnoreReturnValue
  private PaymentParticularMobileFragment injectPaymentParticularMobileFragment(
      PaymentParticularMobileFragment instance) {
    // The adapter is injected before the presenter.
    PaymentParticularMobileFragment_MembersInjector.injectMOrderDetailAdapter(instance, PaymentParticularMobileModule_GetPaymentParticularOrderDetailAdapterFactory.getPaymentParticularOrderDetailAdapter(paymentParticularMobileModule));
    PaymentParticularMobileFragment_MembersInjector.injectMPresenter(instance, PaymentParticularMobileModule_GetPaymentParticularMobilePresenterFactory.getPaymentParticularMobilePresenter(paymentParticularMobileModule));
    return instance;
  }

  /**
   * The module must be set before build(); calling the setter again replaces it.
   */
  public static final class Builder {
    private PaymentParticularMobileModule paymentParticularMobileModule;

    private Builder() {
    }

    public Builder paymentParticularMobileModule(PaymentParticularMobileModule module$) {
      // A null module fails here with an exception instead of later at build.
      this.paymentParticularMobileModule = Preconditions.checkNotNull(module$);
      return this;
    }

    public PaymentParticularMobileComponent build() {
      // Throws IllegalStateException naming PaymentParticularMobileModule when the module is
      // missing.
      Preconditions.checkBuilderRequirement(paymentParticularMobileModule, PaymentParticularMobileModule.class);
      return new DaggerPaymentParticularMobileComponent(paymentParticularMobileModule);
    }
  }
}
