/*
 * Dagger component implementation that fills a PaymentParticularFragment's presenter, order-detail
 * adapter and order-item adapter. Each value comes from a provider method of the
 * PaymentParticularModule supplied through the Builder. The module is the only state, and the
 * factories are called on every inject with no caching here.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.component;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;

import vn.com.cyretro.qlnh.module.paymentparticular.module.PaymentParticularModule;
import vn.com.cyretro.qlnh.module.paymentparticular.module.PaymentParticularModule_GetPaymentParticularOrderDetailAdapterFactory;
import vn.com.cyretro.qlnh.module.paymentparticular.module.PaymentParticularModule_GetPaymentParticularOrderItemAdapterFactory;
import vn.com.cyretro.qlnh.module.paymentparticular.module.PaymentParticularModule_GetPaymentParticularPresenterFactory;
import vn.com.cyretro.qlnh.module.paymentparticular.view.impl.PaymentParticularFragment;
import vn.com.cyretro.qlnh.module.paymentparticular.view.impl.PaymentParticularFragment_MembersInjector;
import dagger.internal.Preconditions;


/**
 * Can be created only through builder(); the private constructor takes the module already checked
 * by Builder.build.
 */
@DaggerGenerated
public final class DaggerPaymentParticularComponent implements PaymentParticularComponent {
  /**
   * Module whose provider methods supply every injected value; set once at construction.
   */
  private final PaymentParticularModule paymentParticularModule;

  private DaggerPaymentParticularComponent(PaymentParticularModule paymentParticularModuleParam) {
    this.paymentParticularModule = paymentParticularModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(PaymentParticularFragment fragment) {
    injectPaymentParticularFragment(fragment);
  }

  @CanIgnoreReturnValue
  private PaymentParticularFragment injectPaymentParticularFragment(
      PaymentParticularFragment instance) {
    // The fields are filled in a fixed order: presenter, then order-detail adapter, then
    // order-item adapter.
    PaymentParticularFragment_MembersInjector.injectMPresenter(instance, PaymentParticularModule_GetPaymentParticularPresenterFactory.getPaymentParticularPresenter(paymentParticularModule));
    PaymentParticularFragment_MembersInjector.injectMOrderDetailAdapter(instance, PaymentParticularModule_GetPaymentParticularOrderDetailAdapterFactory.getPaymentParticularOrderDetailAdapter(paymentParticularModule));
    PaymentParticularFragment_MembersInjector.injectMOrderItemAdapter(instance, PaymentParticularModule_GetPaymentParticularOrderItemAdapterFactory.getPaymentParticularOrderItemAdapter(paymentParticularModule));
    return instance;
  }

  /**
   * A module must be set before build(); setting it again replaces the earlier one.
   */
  public static final class Builder {
    private PaymentParticularModule paymentParticularModule;

    private Builder() {
    }

    public Builder paymentParticularModule(PaymentParticularModule module$) {
      // A null module throws at once here instead of at build time.
      this.paymentParticularModule = Preconditions.checkNotNull(module$);
      return this;
    }

    public PaymentParticularComponent build() {
      // Throws IllegalStateException naming PaymentParticularModule when no module was set.
      Preconditions.checkBuilderRequirement(paymentParticularModule, PaymentParticularModule.class);
      return new DaggerPaymentParticularComponent(paymentParticularModule);
    }
  }
}
