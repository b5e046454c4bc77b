/*
 * Exposes the fully qualified TemplatesVM class name as a string key, alongside a static field
 * declared with that type.
 */
package com.vellefen.shared.design.viewmodels;

public final class TemplatesVM_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.vellefen.shared.design.viewmodels.TemplatesVM";

  static TemplatesVM keepFieldType;
}
