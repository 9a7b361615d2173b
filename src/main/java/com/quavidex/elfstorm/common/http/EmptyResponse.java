/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.quavidex.elfstorm.common.http;

public class EmptyResponse {
}
