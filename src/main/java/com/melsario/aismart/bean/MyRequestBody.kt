/*
 * Holds an integer list in a private read-only field that its single constructor assigns.
 */
package com.melsario.aismart.bean

class MyRequestBody {

    // 构造函数声明一个私有变量， items
    private val items: List<Int>

    // 次构造函数接受一个整数列表，将其赋值给 items
    constructor(items: List<Int>) {
        this.items = items
    }
}
