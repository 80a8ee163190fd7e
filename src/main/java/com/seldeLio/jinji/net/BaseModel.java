/*
 * Declares an empty public class with no fields, constructors or methods beyond those inherited
 * from Object.
 */
package com.seldeLio.jinji.net;

public class BaseModel {
}
