/*
 * Holds one drawing entry, made of a name, an image reference and text content, together with a
 * list of further entries of the same type, so entries can nest into a tree. Instances are
 * Serializable, so the whole nested list is serialized along with its parent.
 */
package com.albevio.AppLearnToDrawAnimals.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DrawAnimals implements Serializable {

    private String name;
    private String image;
    private String content;
    private ArrayList<DrawAnimals>drawAnimalsArrayList;

    /**
     * Leaves name, image and content null; only the child list is created, so adding children
     * works at once.
     */
    public DrawAnimals() {
        drawAnimalsArrayList=new ArrayList<>();
    }

    public DrawAnimals(String name, String image) {
        this.name = name;
        this.image = image;
        // Content defaults to an empty string here rather than null.
        this.content = "";
        drawAnimalsArrayList=new ArrayList<>();
    }

    public DrawAnimals(String name, String image, String content) {
        this.name = name;
        this.image = image;
        this.content = content;
        drawAnimalsArrayList=new ArrayList<>();
    }

    public DrawAnimals(String name, String image, String content, ArrayList<DrawAnimals> drawAnimalsArrayList) {
        this.name = name;
        this.image = image;
        this.content = content;
        // The caller's list is kept by reference, not copied; a null list makes later adds throw
        // NullPointerException.
        this.drawAnimalsArrayList = drawAnimalsArrayList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<DrawAnimals> getDrawAnimalsArrayList() {
        return drawAnimalsArrayList;
    }

    public void setDrawAnimalsArrayList(ArrayList<DrawAnimals> drawAnimalsArrayList) {
        this.drawAnimalsArrayList = drawAnimalsArrayList;
    }
    /**
     * Appends with no duplicate check, so the same entry may appear twice.
     */
    public void addToDrawAnimalsArrayList(DrawAnimals drawAnimal){
        drawAnimalsArrayList.add(drawAnimal);
    }
}
