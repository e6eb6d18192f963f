/*
 * Empty package-private class; it declares no fields, methods or constructors.
 */
package com.zebra.jpos.service.scanner;

class MonitorObject {

}
