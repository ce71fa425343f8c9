/*
 * Empty abstract base type with no fields or methods, so subclasses inherit nothing.
 */
package com.dorvodor.photographertools.common;

public abstract class AbstractBaseModel {
}
