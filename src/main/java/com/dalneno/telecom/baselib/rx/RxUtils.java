package com.dalneno.telecom.baselib.rx;

import a.a.d.e;
import a.a.e_2;
import a.a.h_2;
import a.a.i_2;

import android.app.Dialog;

/**
 * RxJava工具类方法
 */
public class RxUtils {

    /**
     * 线程调度切换
     *
     * @param <T>-泛型类型
     * @return-内部转换类
     */
    public static <T> i_2<T, T> transformer() {
        // Passing null means no dialog is shown.
        return transformerWithDialog(null);
    }

    /**
     * 线程调度切换，带加载Dialog
     *
     * @param dialog-需要展示的dialog，传空为不显示
     * @param <T>-泛型
     * @return-内部转换类
     */
    public static <T> i_2<T, T> transformerWithDialog(final Dialog dialog) {
        return new i_2<T, T>() {
            @Override
            public h_2<T> a(e_2<T> upstream) {
                return upstream
                        .b(((a.a.h.a_2) null).a())  // observable实现的线程
                        .c(((a.a.h.a_2) null).a()) // 取消订阅的线程
                        .a(new e<a.a.b.b_2>() {
                            @Override
                            public void a(a.a.b.b_2 disposable) {
                                // The dialog is only shown from the callback that receives the
                                // disposable. Nothing in this transformer hides it again.
                                if (dialog != null) {
                                    dialog.show();
                                }
                            }
                        }).a(((a.a.a.b.a_2) null).a()); // observe实现的线程
            }
        };
    }
}
