/*
 * Bean type with no fields or methods.
 */
package com.syvilix.flyelephantteacher.main.entity;

public class OssConfigEntity {
}
