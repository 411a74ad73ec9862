package com.prisavan.nextcare.parents;

// This class will trigger data binding
@SuppressWarnings("unused")
public class DataBindingTriggerClass {

}
