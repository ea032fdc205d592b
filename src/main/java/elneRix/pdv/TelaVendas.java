/*
 * A point-of-sale sales window built with SWT. The cashier types a product code and a quantity,
 * and Enter turns the code into a sale item, either from a plain barcode lookup or from a
 * 13-character scale label starting with "2". The first item that loads opens a sale record; each
 * item is then inserted, and the table and total are reloaded from the database. The shell, code
 * field, table, total label and current sale are static fields, so static limparVenda can reset
 * them. F2, F5 and F6 cancel the sale, search products or open the closing screen, and closing the
 * window while a sale is open requires cancelling it first.
 */
package elneRix.pdv;

import elneRix.modelo.ItemDaVenda;
import elneRix.modelo.Produto;
import elneRix.modelo.Venda;
import elneRix.telas.comum.Consulta;
import elneRix.telas.comum.Principal;
import elneRix.uteis.ConfigSistema;
import limasoftware.uteis.Confirmacao;
import elneRix.uteis.Gerente;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.Date;

import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.uteis.Interface;
import limasoftware.uteis.Saida;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class TelaVendas {

  private static Shell sShell = null;
  private static Text text = null;
  private static Table table = null;
  /**
   * Current sale, or null when none is open. inserirItemVenda sets it when the first item loads,
   * limparVenda clears it, and the close handler and F2 check it.
   */
  public static Venda venda = null;
  private static Group group = null;
  private Label label = null;
  private Group group1 = null;
  private Label label1 = null;
  private Label label11 = null;
  private Label label111 = null;
  /**
   * Total label. mostrarDados writes the formatted sum here, and F6 parses that text back into a
   * number for the closing screen.
   */
  private static Label label2 = null;
  /**
   * Quantity field. It is set to "1" at startup and after every successful insert.
   */
  private Text text1 = null;
  public static Shell getSShell() {
    return sShell;
  }
  /**
   * Builds the widgets, puts the establishment name from the first estabelecimento row into the
   * title, resets the total and quantity, then opens the window and keeps it modal. Any failure is
   * printed and shown in a message.
   */
  public TelaVendas()  {
    try {
      createSShell();
      ResultSet rs = Gerente.selecionaSQL("select cfantasia from estabelecimento");
      if (rs.next()) {
        // The title is only replaced when estabelecimento returns a row; otherwise it stays
        // "Vendas".
        sShell.setText(rs.getString("cfantasia")+" - Terminal de vendas versão "+Principal.versao+" - Caixa: "+ConfigSistema.getCodigoDoCaixa());
      }
      rs.close();
      Interface.centralizarShell(sShell);
      // Replaces the "R$ 50,00" placeholder text that createGroup puts in the total label.
      label2.setText(ConverteValores.changeValDbUser(0.0));
      text1.setText("1");
      sShell.open();
      Interface.manterJanelaModal(sShell);
    } catch (Exception exe) {
      exe.printStackTrace();
      Saida.exibirMensagem(sShell, "Ocorreu um erro no terminal de vendas: " + exe.getMessage());
    }
  }
  private void createSShell() {
    sShell = new Shell(SWT.SHELL_TRIM);
    sShell.setText("Vendas");
    elneRix.uteis.Uteis.liberarFontes(sShell);
    sShell.setSize(new Point(771, 514));
    sShell.setLayout(null);
    // With no open sale the window closes normally. With one, the user must confirm and
    // cancelarVenda must return "ok"; otherwise e.doit stays false and the window stays open.
    sShell.addShellListener(new org.eclipse.swt.events.ShellAdapter() {
      public void shellClosed(org.eclipse.swt.events.ShellEvent e) {
        if (venda != null) {
          if (Confirmacao.getConfirmacao(sShell, "Se você fechar o sistema a venda atual será cancelada. Deseja fechar o sistema?")) {
            try {
              e.doit = venda.cancelarVenda().equals("ok");
            } catch (Exception exe) {
              exe.printStackTrace();
              e.doit = false;
            }
            if (!e.doit) {
              Saida.exibirMensagem(text, "Não foi possivel cancelar essa venda. Por favor tente novamente!");
            }
          }
          else {
            e.doit = false;
          }
        }
      }
    });
    // acaoTecla is registered on the shell, the code field and the table, so function keys work
    // whichever of them has focus.
    sShell.addKeyListener(new org.eclipse.swt.events.KeyAdapter() {
      public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
        acaoTecla(e.keyCode);
      }
    });
    text = new Text(sShell, SWT.BORDER);
    text.setFont(new Font(Display.getDefault(), "Arial", 36, SWT.NORMAL));
    text.setBounds(new Rectangle(5, 5, 595, 61));
    text.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
    // Enter on the main keyboard or the keypad submits the code. A second listener on the same
    // field handles the function keys.
    text.addKeyListener(new org.eclipse.swt.events.KeyAdapter() {
      public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
        if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR)) {
          inserirItemVenda();
        }
      }
    });
    text.addKeyListener(new org.eclipse.swt.events.KeyAdapter() {
      public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
        acaoTecla(e.keyCode);
      }
    });
    // Enter here also inserts, using the code already typed in text with this quantity.
    text1 = new Text(getSShell(), SWT.BORDER | SWT.CENTER);
    text1.setBounds(new Rectangle(602, 5, 154, 61));
    text1.setFont(new Font(Display.getDefault(), "Arial", 36, SWT.NORMAL));
    text1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
    text1.addKeyListener(new org.eclipse.swt.events.KeyAdapter() {
      public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
        if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR)) {
          inserirItemVenda();
        }
      }
    });
    // Selecting all on focus lets a newly typed quantity replace the old one.
    text1.addFocusListener(new org.eclipse.swt.events.FocusAdapter() {
      public void focusGained(org.eclipse.swt.events.FocusEvent e) {
        text1.selectAll();
      }
    });
    table = new Table(sShell, SWT.BORDER | SWT.FULL_SELECTION);
    table.setHeaderVisible(true);
    table.setLinesVisible(true);
    table.setFont(new Font(Display.getDefault(), "Arial", 12, SWT.NORMAL));
    table.setBounds(new Rectangle(5, 71, 751, 309));
    table.addKeyListener(new org.eclipse.swt.events.KeyAdapter() {
      public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
        // Delete on a selected row asks for confirmation, then deletes the item by the code held
        // in hidden column 0, and reloads the table only if the deletion succeeded.
        if ((e.keyCode == SWT.DEL) && (table.getSelectionIndex() != -1)) {
          if (Confirmacao.getConfirmacao(sShell)) {
            if (new ItemDaVenda(sShell).excluirItemVenda(Integer.parseInt(table.getItem(table.getSelectionIndex()).getText(0)))) {
              mostrarDados();
            }
          }
        }
      }
    });
    table.addKeyListener(new org.eclipse.swt.events.KeyAdapter() {
      public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
        acaoTecla(e.keyCode);
      }
    });
    table.addMouseListener(new org.eclipse.swt.events.MouseAdapter() {
      public void mouseDoubleClick(org.eclipse.swt.events.MouseEvent e) {
        if (table.getSelectionIndex() != -1) {
          // Double-click opens the item's detail screen, and the table is reloaded only when that
          // screen reports a change.
          TelaDadosItem ai = new TelaDadosItem(sShell, Integer.parseInt(table.getItem(table.getSelectionIndex()).getText(0)));
          if (ai.isRealizouAlteracao()) {
            mostrarDados();
          }
        }
      }
    });
    createGroup();
    createGroup1();
    // Column 0 has zero width, so the item code it holds stays hidden; the delete and double-click
    // handlers read it through getText(0).
    TableColumn tableColumn = new TableColumn(table, SWT.NONE);
    tableColumn.setWidth(0);
    tableColumn.setText("Código");
    TableColumn tableColumn1 = new TableColumn(table, SWT.NONE);
    tableColumn1.setWidth(400);
    tableColumn1.setText("Produto");
    TableColumn tableColumn2 = new TableColumn(table, SWT.CENTER);
    tableColumn2.setWidth(100);
    tableColumn2.setText("Qtde");
    TableColumn tableColumn3 = new TableColumn(table, SWT.CENTER);
    tableColumn3.setWidth(100);
    tableColumn3.setText("Preço");
    TableColumn tableColumn4 = new TableColumn(table, SWT.CENTER);
    tableColumn4.setWidth(100);
    tableColumn4.setText("Total");
  }
  /**
   * @param codigoProduto
   * @return
   * Faz a captura do produto e retorna um item da venda para ser registrado
   */
  private ItemDaVenda carregarItemVenda(String codigoProduto) {
    // A code of exactly 13 characters beginning with "2" is treated as a scale label. Only the
    // exact setting "FILIZOLA" selects the Filizola parser, and any other setting selects Toledo.
    // Any exception returns null, so inserirItemVenda adds nothing.
    try {
      ItemDaVenda iv = null;
      // verifica se e balanca
      if ((codigoProduto.length() == 13) && (codigoProduto.substring(0, 1).equals("2"))) {
        if (ConfigSistema.getTipoBalanca().equals("FILIZOLA")) {
          iv = localizarProdutoFilizola(codigoProduto);
        }
        else
          iv = localizarProdutoToledo(codigoProduto);
      }
      // não é balanca
      else {
        iv = localizarProduto(codigoProduto);
      }
      return iv;
    } catch (Exception exe) {
      exe.printStackTrace();
      return null;
    }
  }
  /**
   * @param codigo
   * @return
   * Carrega o item de acordo com os dados do banco de dados
   */
  private ItemDaVenda localizarProduto(String codigo) {
    // Quantity comes from text1 and total is quantity times sale price, so 2 at 3.50 gives 7.0. A
    // quantity that cannot be parsed lands in the catch and shows the quantity message. Returns
    // null when the product is not found or the quantity is rejected.
    try {
      Produto p = new Produto().localizarProdutoCodigoBarras(codigo);
      if (p != null) {
        Float qtde = ConverteNumeros.convFloatUserBean(text1.getText());
        Float total = qtde * p.getPrecoVenda();
        if (confirmarQuantidade(p, qtde)) {
          ItemDaVenda i = new ItemDaVenda(sShell);
          i.setProduto(p.getCodigo());
          i.setAcrescimo(ConverteValores.convFloatUserBean("0"));
          i.setDesconto(ConverteValores.convFloatUserBean("0"));
          i.setQtde(qtde);
          i.setTotal(total);
          i.setUnitario(p.getPrecoVenda());
          return i;
        }
        else {
          return null;
        }
      } else {
        Saida.exibirMensagem(text, "Produto não localizado!");
        return null;
      }
    } catch (Exception exe) {
      exe.printStackTrace();
      Saida.exibirMensagem(text1, "Verifique a quantidade informada!");
      return null;
    }
  }
  /**
   * @param codigo
   * @return
   * Carrega o item da venda com base nas informacoes da balanca e dos dados do banco de dados
   * OBS: Deve ser modificado para ler o cabecalho do codigo de acordo com os dados nas configuracoes
   */
  private ItemDaVenda localizarProdutoFilizola(String codigo) {
    // The first 5 characters, including the leading "2", are the product code; characters 5-9 are
    // the whole part and 10-11 the cents; character 12 is not read. For example, "2000100012507"
    // gives product "20001" and total 12.50. The label carries a price, so quantity is derived as
    // total/price: 12.50 at 5.00 gives 2.5.
    try {
      String idProduto = codigo.substring(0, 5);
      String totalCodigo = codigo.substring(5, 10) + "." + codigo.substring(10, 12);
      Produto p = new Produto().localizarProdutoCodigoBarras(idProduto);
      ItemDaVenda i = new ItemDaVenda(sShell);
      if (p != null) {
        float total = Float.parseFloat(totalCodigo);
        float preco = p.getPrecoVenda();
        float qtde = total / preco;
        if (confirmarQuantidade(p, Float.valueOf(qtde))) {
          i.setAcrescimo(ConverteValores.convFloatUserBean("0"));
          i.setDesconto(ConverteValores.convFloatUserBean("0"));
          i.setProduto(p.getCodigo());
          i.setQtde(Float.valueOf(qtde));
          i.setUnitario(Float.valueOf(preco));
          i.setTotal(Float.valueOf(total));
          return i;
        }
        else {
          return null;
        }
      } else {
        Saida.exibirMensagem(text, "Produto não localizado!");
        return null;
      }
    } catch (Exception exe) {
      exe.printStackTrace();
      return null;
    }
  }
  /**
   * @param codigo
   * @return
   * Carrega o item da venda com base no codigo de barras da balanca
   * Essa estrutura deve ser estruturada conforme a balanca lida pelo sistema
   */
  private ItemDaVenda localizarProdutoToledo(String codigo) {
    // Characters 1-4 are parsed as an integer so leading zeros drop ("0045" becomes "45");
    // characters 7-9 are the whole part and 10-11 the cents; characters 5-6 and 12 are not read.
    // For example, "2004500012509" gives product "45" and total 12.50, and at a price of 2.50 that
    // is a quantity of 5.0. Non-digit product characters throw, which returns null.
    try {
      String idProduto = String.valueOf(Integer.parseInt(codigo.substring(1, 5)));
      String totalCodigo = (codigo.substring(7, 10)) + "." + codigo.substring(10, 12);
      Produto p = new Produto().localizarProdutoCodigoBarras(idProduto);
      ItemDaVenda i = new ItemDaVenda(sShell);
      if (p != null) {
        float total = Float.parseFloat(totalCodigo);
        float preco = p.getPrecoVenda();
        float qtde = total / preco;
        if (confirmarQuantidade(p, Float.valueOf(qtde))) {
          i.setAcrescimo(ConverteValores.convFloatUserBean("0"));
          i.setDesconto(ConverteValores.convFloatUserBean("0"));
          i.setProduto(p.getCodigo());
          i.setQtde(Float.valueOf(qtde));
          i.setUnitario(Float.valueOf(preco));
          i.setTotal(Float.valueOf(total));
          return i;
        }
        else {
          return null;
        }
      } else {
        Saida.exibirMensagem(text, "Produto não localizado!");
        return null;
      }
    } catch (Exception exe) {
      exe.printStackTrace();
      return null;
    }
  }
  /**
   * Mostra os dados da venda
   *
   */
  private void mostrarDados() {
    // Rebuilds the whole table from the database rows of the current sale rather than appending,
    // so it needs venda to be set. After filling the table it clears the code field and puts focus
    // back there for the next scan.
    try {
      table.removeAll();
      float total = 0;
      ResultSet rs = ItemDaVenda.mostrarItensDaVenda(venda.getCodigo());
      while (rs.next()) {
        TableItem i = new TableItem(table, SWT.NONE);
        i.setText(0, rs.getString("codigoItem"));
        i.setText(1, rs.getString("cnome"));
        i.setText(2, ConverteNumeros.changeNumberDbUser(rs.getString("nqtde")));
        i.setText(3, ConverteValores.changeValDbUser(rs.getString("nunitario")));
        i.setText(4, ConverteValores.changeValDbUser(rs.getString("ntotal")));
        // The total is summed as a float from each row's ntotal and formatted only for display.
        total += rs.getFloat("ntotal");
      }
      rs.close();
      text.setText("");
      text.forceFocus();
      label2.setText(ConverteValores.changeValDbUser(total));
    } catch (Exception exe) {
      exe.printStackTrace();
    }

  }
  /**
   * Total box. label2 is kept in a static field so limparVenda and mostrarDados can update it.
   */
  private void createGroup() {
    group = new Group(getSShell(), SWT.NONE);
    group.setLayout(null);
    group.setBounds(new Rectangle(316, 379, 439, 93));
    label = new Label(group, SWT.RIGHT);
    label.setFont(new Font(Display.getDefault(), "Arial", 36, SWT.NORMAL));
    label.setBounds(new Rectangle(8, 21, 173, 55));
    label.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
    label.setText("Total:");
    label2 = new Label(group, SWT.LEFT);
    label2.setBounds(new Rectangle(193, 21, 237, 55));
    label2.setText("R$ 50,00");
    label2.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
    label2.setFont(new Font(Display.getDefault(), "Arial", 36, SWT.NORMAL));
  }
  /**
   * Legend for the function keys that acaoTecla handles.
   */
  private void createGroup1() {
    group1 = new Group(getSShell(), SWT.NONE);
    group1.setLayout(null);
    group1.setBounds(new Rectangle(6, 379, 309, 93));
    label1 = new Label(group1, SWT.NONE);
    label1.setText("F2 = Cancelar venda");
    label1.setSize(new Point(101, 13));
    label1.setLocation(new Point(41, 30));
    label1.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_BLUE));
    label11 = new Label(group1, SWT.NONE);
    label11.setBounds(new Rectangle(41, 43, 118, 13));
    label11.setText("F5 = Consultar produtos");
    label11.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_BLUE));
    label111 = new Label(group1, SWT.NONE);
    label111.setText("F6 = Concluir venda");
    label111.setLocation(new Point(41, 56));
    label111.setSize(new Point(126, 13));
    label111.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_BLUE));
  }
  /**
   * Main
   */
  public static void main(String[] args) {
    // The terminal is only created when the startup routine returns true.
    if (elneRix.telas.comum.Abertura.iniciar(false))
      new TelaVendas();
    System.gc();
  }
  /**
   * Limpa os dados da venda atual
   */
  public static void limparVenda() {
    // Works only on static fields, so no instance is needed. It drops the sale reference without
    // touching the database; the F2 path cancels the sale before calling it.
    try {
      venda = null;
      table.removeAll();
      text.setText("");
      label2.setText(ConverteValores.changeValDbUser(0.00));
      text.forceFocus();
    } catch (Exception exe) {
      exe.printStackTrace();
    }
  }
  /**
   * Abre/inseri o item na venda
   */
  private void inserirItemVenda() {
    try {
      // The emptiness check runs on the untrimmed text, so a code of only spaces passes and is
      // looked up as an empty string.
      if (!(text.getText().equals(""))) {
        ItemDaVenda i = carregarItemVenda(text.getText().trim());
        if (i != null) {
          // The sale is opened lazily, only after an item has loaded, so a failed lookup never
          // creates an empty sale. Customer, payment condition and seller default to 1, values
          // start at zero and the hour comes from the server.
          if (venda == null) {
            venda = new Venda();
            venda.setCliente(Integer.parseInt("1"));
            venda.setCondicao(Integer.parseInt("1"));
            venda.setData(new Date());
            venda.setHora(elneRix.uteis.Uteis.getHoraFormatadaServidor());
            venda.setNumero("");
            venda.setObs("");
            venda.setValor(ConverteValores.convFloatUserBean("0"));
            venda.setValor_corrigido(ConverteValores.convFloatUserBean("0"));
            venda.setVendedor(Integer.parseInt("1"));
            if (!venda.abrirVendaPDV()) {
              // Resetting venda to null lets the next scan try to open the sale again.
              venda = null;
              Saida.exibirMensagem(text, "Não possivel fazer a abertura dessa venda. Tente passar o código do produto novamente!");
              return;
            }
          }
          // Links the item to the open sale. On success the table reloads and the quantity resets
          // to "1"; on failure the sale stays open and the code field keeps its text.
          i.setCodigoVenda(venda.getCodigo());
          boolean retorno = i.incluirItemVenda();
          if (retorno) {
            mostrarDados();
            text1.setText("1");
          } else {
            Saida.exibirMensagem(text, "Não possivel incluir esse produto na venda. Tente passar o código do produto novamente!");
          }
        }
      } else {
        Saida.exibirMensagem(text, "Informe o produto!");
      }
    } catch (Exception exe) {
      exe.printStackTrace();
    }
  }
  /**
   * @param p
   * @param quantidadeVenda
   * @return
   * Faz a conferencia da quantidade para saber se colocar o produto na venda ou não
   */
  private boolean confirmarQuantidade(Produto p, Float quantidadeVenda) {
    // Only product types 0 and 2 are checked against stock; every other type is accepted as it is.
    // A quantity of zero or less is rejected without a message. If stock minus quantity falls
    // below zero the user is asked, so stock 3 and quantity 5 gives -2 and a prompt. BigDecimal is
    // built from the float's binary value.
    try {
      if ((p.getTipo().intValue() == 0) || (p.getTipo().intValue() == 2)) {
        BigDecimal qtdeAtual = new BigDecimal(p.getQtdeAtual().floatValue()), qtdeVenda = new BigDecimal(quantidadeVenda.floatValue()), minimo = new BigDecimal("0");

        // BigDecimal.compareTo returns -1, 0 or 1, so the tests against 1 and -1 cover the greater
        // and less cases.
        if (qtdeVenda.compareTo(minimo) == 1) {
          if (qtdeAtual.subtract(qtdeVenda).compareTo(minimo) == -1) {
            return (Confirmacao.getConfirmacao(sShell, "A quantidade desse produto no estoque não é suficiente para essa venda. Mesmo assim deseja continuar?"));
          }
          else {
            return true;
          }
        }
        else {
          return false;
        }
      }
      else {
        return true;
      }
    } catch (Exception exe) {
      exe.printStackTrace();
      return false;
    }
  }
  /**
   * @param tecla
   */
  private void acaoTecla(int tecla) {
    try {
      switch (tecla) {
        case SWT.F5:
          // F5 puts the chosen product code into the field already selected; pressing Enter then
          // inserts it, and a new scan overwrites it.
          Integer codigo = new Consulta(sShell, "PRODUTOS").getCodigoSelecionado();
          if (codigo != null) {
            text.setText(codigo.toString());
            text.selectAll();
          }
          break;
        case SWT.F6:
          // The closing screen opens only when the table has rows, and it receives the sale code
          // and the total parsed back from the label.
          if (table.getItemCount() > 0) {
            new TelaFechamento(sShell, venda.getCodigo(), ConverteValores.convFloatUserBean(label2.getText()));
          }
          else {
            Saida.exibirMensagem(text, "Informe os produtos antes de fechar a venda!");
          }
          break;
        case SWT.F2:
          // After confirmation an open sale is cancelled in the database before the screen is
          // cleared; with no sale open the screen is simply cleared.
          if (Confirmacao.getConfirmacao(sShell, "Deseja realmente cancelar essa venda?")) {
            if (venda != null) {
              if (venda.cancelarVenda().equals("ok")) {
                limparVenda();
              }
              else {
                Saida.exibirMensagem(text, "Não foi possivel cancelar essa venda. Por favor tente novamente!");
              }
            }
            else {
              limparVenda();
            }
          }
          break;
      }
    } catch (Exception exe) {
      exe.printStackTrace();
    }
  }
}
