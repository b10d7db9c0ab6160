package br.ufsc.das.romulo.simcontinuo;

import java.awt.Container;

public class GeradorParametro extends SingleOutput implements AcessoAtualValor {
    private double minValor, maxValor, atualValor;
    private PainelParametro painelParametro;

    // argumentos:
    // - String nome
    // - double minV = valor minimo
    // - double atV = valor atual
    // - double maxV = valor maximo
    // - Container c = container para colocacao do painel definido
    // um painel simples permite o ajuste do parametro gerado

    public GeradorParametro(String nome, double minV, double atV, double maxV,
        Container c) {
        minValor   = minV;
        atualValor = atV;
        maxValor   = maxV;

        // The panel gets this generator so it can call setAtualValor, and it is placed in the
        // given container.
        painelParametro = 
            new PainelParametro(nome, this, minValor, atualValor, maxValor);
        c.add(painelParametro);
    }

    // metodo para ajuste de valor atual gerado vindo do painel associado
    public double setAtualValor(double v) {
        // Values outside the minValor to maxValor range are ignored and the current value is kept;
        // the return value tells the caller which value is in effect.
        if ((v >= minValor) && (v <= maxValor)) {
            painelParametro.setValor(v);
            atualValor = v;
        }
        return atualValor;
    }

    // metodo para retorno de valor atual gerado
    public double getAtualValor() {
        return atualValor;
    }

    public void update(long agora) {
        informOutputListener(atualValor);
    }
}
