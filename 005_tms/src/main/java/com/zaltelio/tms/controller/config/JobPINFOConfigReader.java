/*
 * Binds the list property tms.jobparam through Spring Boot configuration properties. After
 * binding, init points jobparamList at that same list, so both getters return one shared object
 * until a setter replaces one of them. equals, hashCode and toString cover both fields.
 */
package com.zaltelio.tms.controller.config;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Component;

@Component
@Configuration
@ConfigurationProperties(prefix = "tms")
public class JobPINFOConfigReader{

    /**
     * Starts as an empty list, so when tms.jobparam is absent the getters return an empty list,
     * not null.
     */
    private List<String> jobparam = new ArrayList<String>();

    private List<String> jobparamList;

    @PostConstruct
    public void init(){
        // This copies the reference, not the contents: a change made through getJobparam() shows
        // through getJobParamList() as well.
        this.jobparamList = this.jobparam;
    }

    public List<String> getJobParamList(){
        return jobparamList;
    }

    public void setJobParamList(List<String> jobparamList){
        this.jobparamList = jobparamList;
    }

    public List<String> getJobparam(){
        return jobparam;
    }

    public void setJobparam(List<String> jobparam){
        this.jobparam = jobparam;
    }

    @Override
    public boolean equals(Object o){
        if(o == this){
            return true;
        }
        if(!(o instanceof JobPINFOConfigReader)){
            return false;
        }
        JobPINFOConfigReader other = (JobPINFOConfigReader) o;
        // Asking the other object through canEqual keeps equality symmetric if a subclass narrows
        // canEqual.
        if(!other.canEqual(this)){
            return false;
        }
        Object thisJobparam = getJobparam();
        Object otherJobparam = other.getJobparam();
        if(thisJobparam == null ? otherJobparam != null : !thisJobparam.equals(otherJobparam)){
            return false;
        }
        Object thisJobparamList = getJobParamList();
        Object otherJobparamList = other.getJobParamList();
        if(thisJobparamList == null ? otherJobparamList != null : !thisJobparamList.equals(otherJobparamList)){
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other){
        return other instanceof JobPINFOConfigReader;
    }

    @Override
    public int hashCode(){
        // Each field adds its hash after the running total is multiplied by 59, and a null field
        // counts as 0. Objects that are equal therefore get the same hash.
        int result = 1;
        Object jobparamValue = getJobparam();
        result = result * 59 + (jobparamValue == null ? 0 : jobparamValue.hashCode());
        Object jobparamListValue = getJobParamList();
        result = result * 59 + (jobparamListValue == null ? 0 : jobparamListValue.hashCode());
        return result;
    }

    @Override
    public String toString(){
        return "JobPINFOConfigReader(jobparam=" + getJobparam() + ", jobparamList=" + getJobParamList() + ")";
    }
}
