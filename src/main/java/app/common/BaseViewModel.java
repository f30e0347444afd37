/*
 * Abstract, empty type joining AppInjector, whose injectApp(App) targets SingletonComponent, with
 * four others.
 */
package app.common;

public abstract class BaseViewModel implements AppInjector,
        rj.a_2.a_3, vj.b_2.b_3, xj.a_2, yj.a_2 {
}
