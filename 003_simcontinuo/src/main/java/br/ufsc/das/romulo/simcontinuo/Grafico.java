/*
 * Swing panel that plots up to four double arrays as polylines, sample index on x and value on y.
 * setDados stores an array in one of four slots. Each paint clears the panel, recomputes one y
 * range and the longest length over all non-null slots, derives the scales, then draws each curve
 * in its fixed colour, so all curves share one scale.
 */
package br.ufsc.das.romulo.simcontinuo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class Grafico extends JPanel {
    /**
     * Pixel gap kept on every side of the plot area.
     */
    private static final int margem = 5;
    private double[] curva1 = null;
    private double[] curva2 = null;
    private double[] curva3 = null;
    private double[] curva4 = null;
    private double maxY, minY, maxX;
    private double escalaX, escalaY;
    
    public Grafico() {
        setPreferredSize(new Dimension(300,150));
    }
    
    private void desenha(double[] curva, Graphics g, Color cor) {
        int[] xPoints = new int[curva.length];
        int[] yPoints = new int[curva.length];
        
        for(int i=0; i<curva.length; i++) {
            // Adding 0.5 before the int cast rounds non-negative positions to the nearest pixel; y
            // is subtracted from the height because Swing's y grows downward, so minY sits margem
            // pixels above the bottom.
            xPoints[i] = (int)(i*escalaX + margem + 0.5);
            yPoints[i] = getHeight() - margem 
                            - (int)((curva[i] - minY)*escalaY + 0.5);
        }
        
        g.setColor(cor);
        g.drawPolyline(xPoints, yPoints, curva.length);
    }
    
    private void achaLimite(double[] curva) {
        for(int i=0; i<curva.length; i++) {
            if(curva[i] > maxY) {
                maxY = curva[i];
            }
            if(curva[i] < minY) {
                minY = curva[i];
            }
        }
        
        if(curva.length > maxX) {
            maxX = curva.length;
        }
    }
    
    public void paint(Graphics g) {
        g.setColor(Color.white);
        g.fillRect(0,0,getWidth(),getHeight());
        
        // Limits are reset on each paint so arrays replaced through setDados don't keep old
        // extremes.
        maxY = -Double.MAX_VALUE;
        minY = Double.MAX_VALUE;
        maxX = 0;
        
        if(curva1 != null) {
            achaLimite(curva1);
        }
        if(curva2 != null) {
            achaLimite(curva2);
        }
        if(curva3 != null) {
            achaLimite(curva3);
        }
        if(curva4 != null) {
            achaLimite(curva4);
        }
        
        // A 310-pixel-wide panel with 100 samples gives escalaX = 300/100 = 3.0 pixels per sample.
        escalaX = 1.0 * (getWidth()-2*margem)/maxX;
        escalaY = (getHeight()-2*margem)/(maxY-minY);
        
        if(curva1 != null) {
            desenha(curva1, g, Color.red);
        }
        if(curva2 != null) {
            desenha(curva2, g, Color.blue);
        }
        if(curva3 != null) {
            desenha(curva3, g, Color.green);
        }
        if(curva4 != null) {
            desenha(curva4, g, Color.yellow);
        }
    }
    
   
    public void setDados(int curva, double[] dados) {
        if(curva==1) {
            curva1 = dados;
        }
        else if(curva==2) {
            curva2 = dados;
        }
        else if(curva==3) {
            curva3 = dados;
        }
        else {
            // Any slot number other than 1, 2 or 3 lands in curve 4; the array is stored by
            // reference.
            curva4 = dados;
        }
    }
}
