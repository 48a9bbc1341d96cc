package com.bridalix.queenbk.bean;

/**
 * 专场实体类
 * 
 * 
 */
public class SubjectBean {

}
