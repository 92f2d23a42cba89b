/*
 * Subclass of the Yandex Metrica content provider that adds no behavior and only gives it a name
 * in this package.
 */
package com.pellevia.UIUtils.provider;

public class MetricaContentProvider extends com.yandex.metrica.MetricaContentProvider {
}
