/*
 * Dagger singleton component that injects the assistant fragment's dependencies.
 */
package vn.com.cyretro.qlnh.module.assistant;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component
public interface AssistantComponent {
  void inject(AssistantFragment fragment);
}
