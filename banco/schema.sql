/* elneRix: esquema do banco Firebird 3 (dialeto 3) com os registros iniciais; executado pelo isql-fb num banco
   ja criado com "default character set WIN1252". Codigos novos vem de max(ncodigo) + 1 (sem geradores). */

create table configuracao (cnome varchar(10) not null primary key, cvalor varchar(1000));
create table modulo (ncodigo integer not null primary key, cnome varchar(60));
create table usuario (ncodigo integer not null primary key, cnome varchar(50) not null unique, csenha varchar(100));
create table usuario_modulo (
  usuario integer not null references usuario (ncodigo) on delete cascade,
  modulo integer not null references modulo (ncodigo) on delete cascade,
  incluir smallint default 0 not null, alterar smallint default 0 not null,
  consultar smallint default 0 not null, excluir smallint default 0 not null,
  primary key (usuario, modulo));
create table controle_acesso (ncodigo integer not null primary key, cbloqueado char(1) not null, ddata_inicial date not null,
  nacessos integer default 0, cultimo_codigo_liberacao varchar(40), ddata_ultima_sincronizacao date);

create table cidade (ncodigo integer not null primary key, cnome varchar(50) not null, cuf char(2));
create table estabelecimento (ncodigo integer not null primary key, cfantasia varchar(50) not null, crazaosocial varchar(50) default '' not null,
  ccnpj varchar(20) default '' not null, cie varchar(20), cendereco varchar(40) default '' not null, cbairro varchar(30), ccep varchar(20),
  ncidade integer references cidade (ncodigo), cfone varchar(50) default '' not null, cfax varchar(20), cemail varchar(30));
create table cliente (ncodigo integer not null primary key, cfantasia varchar(50) not null, crazao varchar(50),
  nfisica_juridica smallint default 0, ccnpj varchar(20) default '' not null, cie varchar(20), ccontato varchar(40), ccelular varchar(40),
  ncidade integer references cidade (ncodigo), cendereco varchar(40) default '' not null, ccep varchar(20), cbairro varchar(30),
  cfone varchar(50), cfax varchar(20), cobs varchar(255), cemail varchar(30), dnascimento date,
  nlimite_credito numeric(15,2) default 0, nsituacao smallint default 0, nrenda_mensal numeric(15,2) default 0,
  creferencia varchar(255), cfoto varchar(255));
create table classificacao (ncodigo integer not null primary key, cnome varchar(50) not null);
create table fornecedor (ncodigo integer not null primary key, cfantasia varchar(50) not null, crazao varchar(50),
  nfisica_juridica smallint default 1, ccnpj varchar(20) default '' not null, cie varchar(20), ccontato varchar(40), ccelular varchar(40),
  ncidade integer references cidade (ncodigo), cendereco varchar(40) default '' not null, ccep varchar(20), cbairro varchar(30),
  cfone varchar(50), cfax varchar(20), cobs varchar(255), cemail varchar(30),
  nclassificacao integer references classificacao (ncodigo));
create table vendedor (ncodigo integer not null primary key, cnome varchar(50) not null, ncomissao numeric(9,2) default 0);
/* nparcelas: numero de parcelas; nintervalo: dias entre as parcelas (e ate a primeira, sem entrada);
   nentrada: 1 = a primeira parcela vence no dia da venda */
create table condicao_pagamento (ncodigo integer not null primary key, cdescricao varchar(50) not null,
  nparcelas smallint default 1 not null, nintervalo smallint default 30 not null, nentrada smallint default 0 not null);
create table forma_pagamento (ncodigo integer not null primary key, cnome varchar(50) not null unique);
create table grupo (ncodigo integer not null primary key, cnome varchar(50) not null unique);
create table situacao_tributaria (ncodigo integer not null primary key, cnome varchar(50) not null unique);

create table produto (ncodigo integer not null primary key, cnome varchar(100) not null, cunidade varchar(50),
  npreco_custo numeric(15,2) default 0, npreco_venda numeric(15,2) default 0, nqtde_atual numeric(15,3) default 0,
  nqtde_inicial numeric(15,3) default 0, ntipo smallint default 0,
  nsituacao_tributaria integer references situacao_tributaria (ncodigo), nmargem_lucro numeric(9,2) default 0,
  nqtde_minima numeric(15,3) default 0, ccodigo_barra varchar(50), creservado varchar(50),
  ngrupo integer references grupo (ncodigo), npreco_minimo_venda numeric(15,2) default 0,
  substributaria smallint default 0, relatoriossimnao smallint default 1, produtoativo smallint default 1);
create index produto_codigo_barra on produto (ccodigo_barra);
/* produto final = produto composto por nqtde de cada produto base */
create table composicao (ncodigo integer not null primary key,
  nproduto_final integer not null references produto (ncodigo) on delete cascade,
  nproduto_base integer not null references produto (ncodigo), nqtde numeric(15,3) default 1 not null);

create table venda (ncodigo integer not null primary key, ncliente integer not null references cliente (ncodigo),
  ncondicao integer references condicao_pagamento (ncodigo), ddata date, thora time, nvalor numeric(15,2) default 0,
  cobs varchar(255), ndesconto numeric(15,2) default 0, nacrescimo numeric(15,2) default 0,
  nvalor_corrigido numeric(15,2) default 0, cnumero varchar(20), nvendedor integer references vendedor (ncodigo));
create index venda_data on venda (ddata);
create table item_venda (ncodigo integer not null primary key,
  nvenda integer not null references venda (ncodigo) on delete cascade,
  nproduto integer not null references produto (ncodigo), nqtde numeric(15,3) default 1 not null,
  nunitario numeric(15,2) default 0, ndesconto numeric(15,2) default 0, nacrescimo numeric(15,2),
  ntotal numeric(15,2) default 0, npreco_custo numeric(15,2));

/* npago: 0 em aberto, 1 pago pela baixa, 2 pago no caixa (PDV) */
create table conta_receber (ncodigo integer not null primary key, ncliente integer not null references cliente (ncodigo),
  cnumero varchar(20) default '' not null, cparcela varchar(10) default '' not null, nvalor numeric(15,2) default 0 not null,
  npago smallint default 0 not null, dvencimento date, demissao date, cobs varchar(255), thora time,
  nvenda integer references venda (ncodigo) on delete cascade);
create index conta_receber_vencimento on conta_receber (dvencimento);
create table recebimento (ncodigo integer not null primary key, nvalor numeric(15,2) default 0 not null,
  nforma_pagto integer references forma_pagamento (ncodigo), ddata date, thora time, nvalor_recebido numeric(15,2));
create table recebimento_conta_receber (ncodigo integer not null primary key,
  nconta_receber integer not null references conta_receber (ncodigo) on delete cascade,
  nrecebimento integer not null references recebimento (ncodigo) on delete cascade,
  ctipo varchar(10), nvalor numeric(15,2) default 0 not null);

create table compra (ncodigo integer not null primary key, nfornecedor integer not null references fornecedor (ncodigo),
  cnumero varchar(20), ddata date, nvalor numeric(15,2) default 0);
create table item_da_compra (ncodigo integer not null primary key,
  ncompra integer not null references compra (ncodigo) on delete cascade,
  nproduto integer not null references produto (ncodigo), nqtde numeric(15,3) default 1 not null,
  npreco numeric(15,2) default 0, ntotal numeric(15,2) default 0);
/* ntipo: 0 entrada, 1 saida */
create table ajuste_estoque (ncodigo integer not null primary key, nproduto integer not null references produto (ncodigo),
  ddata date, nqtde numeric(15,3) default 0 not null, ntipo smallint default 0 not null, cmotivo varchar(100));

/* npago: 0 em aberto, 1 pago */
create table conta_pagar (ncodigo integer not null primary key, nfornecedor integer not null references fornecedor (ncodigo),
  ncompra integer references compra (ncodigo) on delete cascade, cnumero varchar(20) default '' not null,
  cparcela varchar(10) default '' not null, nvalor numeric(15,2) default 0 not null, npago smallint default 0 not null,
  dvencimento date, demissao date, cobs varchar(255));
create table pagamento (ncodigo integer not null primary key, nvalor numeric(15,2) default 0 not null,
  nforma_pagto integer references forma_pagamento (ncodigo), ddata date, thora time);
create table pagamento_conta_pagar (ncodigo integer not null primary key,
  nconta_pagar integer not null references conta_pagar (ncodigo) on delete cascade,
  npagamento integer not null references pagamento (ncodigo) on delete cascade,
  ctipo varchar(10), nvalor numeric(15,2) default 0 not null);
/* ctipo: C credito (entrada), D debito (saida); ncaixa: numero do terminal (config.properties codigoDoCaixa) */
create table caixa (ncodigo integer not null primary key, ddata date, thora time, chistorico varchar(100), ctipo char(1),
  nvalor numeric(15,2) default 0 not null, nrecebimento integer references recebimento (ncodigo) on delete cascade,
  npagamento integer references pagamento (ncodigo) on delete cascade, ncaixa integer);
/* csituacao_cheque: 'A compensar', 'Compensado', 'Devolvido' */
create table cheque (ncodigo integer not null primary key, ncliente integer references cliente (ncodigo),
  cbanco varchar(30), cagencia varchar(20), cconta varchar(20), cnumero varchar(20), nvalor numeric(15,2) default 0 not null,
  ddata_emissao date, ddata_prevista date, csituacao_cheque varchar(20) default 'A compensar' not null, cobs varchar(255));
/* orcamentos (ntaxa: valor cobrado pelo orcamento, VOR) e ordens de servico (dretirada: data + PRT) */
create table orcamento (ncodigo integer not null primary key, ncliente integer not null references cliente (ncodigo),
  ddata date, dvalidade date, nvalor numeric(15,2) default 0, ntaxa numeric(15,2) default 0, cobs varchar(255));
create table item_orcamento (ncodigo integer not null primary key,
  norcamento integer not null references orcamento (ncodigo) on delete cascade,
  nproduto integer not null references produto (ncodigo), nqtde numeric(15,3) default 1 not null,
  npreco numeric(15,2) default 0, ntotal numeric(15,2) default 0);
create table ordem_servico (ncodigo integer not null primary key, ncliente integer not null references cliente (ncodigo),
  ddata date, dretirada date, nvalor numeric(15,2) default 0, cobs varchar(255));
create table item_ordem_servico (ncodigo integer not null primary key,
  nordem integer not null references ordem_servico (ncodigo) on delete cascade,
  nproduto integer not null references produto (ncodigo), nqtde numeric(15,3) default 1 not null,
  npreco numeric(15,2) default 0, ntotal numeric(15,2) default 0);

SET TERM ^ ;

/* estoque: nenhum codigo Java atualiza produto.nqtde_atual */
create trigger item_venda_estoque for item_venda after insert or update or delete as
begin
  if (not inserting) then update produto set nqtde_atual = coalesce(nqtde_atual, 0) + old.nqtde where ncodigo = old.nproduto;
  if (not deleting) then update produto set nqtde_atual = coalesce(nqtde_atual, 0) - new.nqtde where ncodigo = new.nproduto;
end^
create trigger item_da_compra_estoque for item_da_compra after insert or update or delete as
begin
  if (not inserting) then update produto set nqtde_atual = coalesce(nqtde_atual, 0) - old.nqtde where ncodigo = old.nproduto;
  if (not deleting) then update produto set nqtde_atual = coalesce(nqtde_atual, 0) + new.nqtde where ncodigo = new.nproduto;
end^
create trigger ajuste_estoque_estoque for ajuste_estoque after insert or update or delete as
begin
  if (not inserting) then update produto set nqtde_atual = coalesce(nqtde_atual, 0) - iif(old.ntipo = 1, -old.nqtde, old.nqtde)
    where ncodigo = old.nproduto;
  if (not deleting) then update produto set nqtde_atual = coalesce(nqtde_atual, 0) + iif(new.ntipo = 1, -new.nqtde, new.nqtde)
    where ncodigo = new.nproduto;
end^

/* cada usuario novo recebe uma linha (sem permissoes) para cada modulo */
create trigger usuario_modulos for usuario after insert as
declare m integer;
begin
  for select ncodigo from modulo order by ncodigo into :m do
    insert into usuario_modulo (usuario, modulo) values (new.ncodigo, :m);
end^

/* contas a receber em aberto, com juros (configuracao PJD % ao mes, DCC dias de carencia, TCJ 0 simples / 1 composto) */
create procedure procedure_conta_receber returns (ncodigo integer, ncliente integer, cfantasia varchar(50),
  cnumero varchar(20), cparcela varchar(10), demissao date, dvencimento date, nvalor numeric(15,2),
  nvalor_pago numeric(15,2), ndias_atraso integer, njuros numeric(15,2), ntotal numeric(15,2), nvenda integer) as
declare pjd double precision;
declare dcc integer;
declare tcj integer;
declare saldo numeric(15,2);
begin
  select cast(cvalor as double precision) from configuracao where cnome = 'PJD' into :pjd;
  select cast(cvalor as integer) from configuracao where cnome = 'DCC' into :dcc;
  select cast(cvalor as integer) from configuracao where cnome = 'TCJ' into :tcj;
  for select cr.ncodigo, cr.ncliente, c.cfantasia, cr.cnumero, cr.cparcela, cr.demissao, cr.dvencimento, cr.nvalor,
      coalesce((select sum(rcr.nvalor) from recebimento_conta_receber rcr where rcr.nconta_receber = cr.ncodigo), 0), cr.nvenda
    from conta_receber cr join cliente c on c.ncodigo = cr.ncliente where cr.npago = 0
    into :ncodigo, :ncliente, :cfantasia, :cnumero, :cparcela, :demissao, :dvencimento, :nvalor, :nvalor_pago, :nvenda do
  begin
    saldo = nvalor - nvalor_pago;
    if (saldo > 0) then
    begin
      ndias_atraso = maxvalue(current_date - coalesce(dvencimento, current_date), 0);
      njuros = 0;
      if (ndias_atraso > coalesce(dcc, 0) and coalesce(pjd, 0) > 0) then
        if (tcj = 1) then njuros = saldo * (power(1 + pjd / 100, ndias_atraso / cast(30 as double precision)) - 1);
        else njuros = saldo * pjd / 100 * ndias_atraso / 30;
      ntotal = saldo + njuros;
      suspend;
    end
  end
end^

/* contas a pagar em aberto (sem juros) */
create procedure procedure_conta_pagar returns (ncodigo integer, nfornecedor integer, cfantasia varchar(50),
  cnumero varchar(20), cparcela varchar(10), demissao date, dvencimento date, nvalor numeric(15,2),
  nvalor_pago numeric(15,2), ntotal numeric(15,2), ncompra integer) as
begin
  for select cp.ncodigo, cp.nfornecedor, f.cfantasia, cp.cnumero, cp.cparcela, cp.demissao, cp.dvencimento, cp.nvalor,
      coalesce((select sum(pcp.nvalor) from pagamento_conta_pagar pcp where pcp.nconta_pagar = cp.ncodigo), 0), cp.ncompra
    from conta_pagar cp join fornecedor f on f.ncodigo = cp.nfornecedor where cp.npago = 0
    into :ncodigo, :nfornecedor, :cfantasia, :cnumero, :cparcela, :demissao, :dvencimento, :nvalor, :nvalor_pago, :ncompra do
  begin
    ntotal = nvalor - nvalor_pago;
    if (ntotal > 0) then suspend;
  end
end^

/* uma linha: debito em aberto, limite de credito (0 = sem limite), debito vencido e data da ultima compra */
create procedure procedure_informacoes_cliente (pcliente integer) returns (debito_atual numeric(15,2),
  limite numeric(15,2), atrasado numeric(15,2), ultima_compra date) as
begin
  select coalesce(sum(nvalor - nvalor_pago), 0), coalesce(sum(iif(dvencimento < current_date, nvalor - nvalor_pago, 0)), 0)
    from procedure_conta_receber where ncliente = :pcliente into :debito_atual, :atrasado;
  limite = coalesce((select nlimite_credito from cliente where ncodigo = :pcliente), 0);
  select max(ddata) from venda where ncliente = :pcliente into :ultima_compra;
  suspend;
end^

SET TERM ; ^

insert into configuracao values ('COB', 'T');
insert into configuracao values ('LMC', '0.00');
insert into configuracao values ('PJD', '1.00');
insert into configuracao values ('DCC', '0');
insert into configuracao values ('UIC', '5');
insert into configuracao values ('CCV', '0');
insert into configuracao values ('LCV', '5');
insert into configuracao values ('OIV', '1');
insert into configuracao values ('VAP', 'T');
insert into configuracao values ('OOR', 'Orcamento valido por 5 dias');
insert into configuracao values ('PRT', '5');
insert into configuracao values ('VOR', '5.00');
insert into configuracao values ('POR', '5');
insert into configuracao values ('PCR', 'T');
insert into configuracao values ('ASC', 'F');
insert into configuracao values ('TIO', '1');
insert into configuracao values ('TCJ', '0');
insert into configuracao values ('APP', 'F');
insert into configuracao values ('ISB1', '');
insert into configuracao values ('ISB2', '');
insert into configuracao values ('ISB3', '');
insert into configuracao values ('VCC', 'T');
insert into configuracao values ('VAE', 'T');
insert into configuracao values ('VAM', 'F');
insert into configuracao values ('PAN', 'F');
insert into configuracao values ('AVM', 'T');
insert into configuracao values ('DAV', 'F');
insert into configuracao values ('APC', 'T');
insert into configuracao values ('LFC', '/tmp');
insert into configuracao values ('NVC', '2');
insert into configuracao values ('AGE', 'F');
insert into configuracao values ('SAD', 'ADM123');
insert into configuracao values ('VSI', '0.361');

insert into modulo values (0, 'Cadastro da empresa');
insert into modulo values (1, 'Cadastro de clientes');
insert into modulo values (2, 'Cadastro de fornecedores');
insert into modulo values (3, 'Cadastro de vendedores');
insert into modulo values (4, 'Cadastro de cidades');
insert into modulo values (5, 'Cadastro de formas de pagamento');
insert into modulo values (6, 'Cadastro de condicoes de pagamento');
insert into modulo values (7, 'Cadastro de grupos');
insert into modulo values (8, 'Cadastro de produtos');
insert into modulo values (9, 'Cadastro de situacoes tributarias');
insert into modulo values (10, 'Cadastro de classificacao de gastos');
insert into modulo values (11, 'Cadastro de composicao de produtos');
insert into modulo values (12, 'Vendas');
insert into modulo values (13, 'Compras');
insert into modulo values (14, 'Ajuste de estoque');
insert into modulo values (15, 'Ordens de servico');
insert into modulo values (16, 'Ficha do cliente');
insert into modulo values (17, 'Caixa');
insert into modulo values (18, 'Contas a pagar');
insert into modulo values (19, 'Contas pagas');
insert into modulo values (20, 'Consultas');
insert into modulo values (21, 'Relatorios');
insert into modulo values (22, 'Orcamentos');
insert into modulo values (23, 'Baixa de parcela');

/* senha 1234, gravada como em Usuario: sal e hash PBKDF2WithHmacSHA256 (600000 iteracoes) em Base64 */
insert into usuario values (1, 'ADMIN', 'O8MFpYO8eF1YNigpY92HZg==:nSkjyps9nOkq6l0NolXNExPz1D01kU91d5srJPlxJjM=');
update usuario_modulo set incluir = 1, alterar = 1, consultar = 1, excluir = 1 where usuario = 1;

insert into cidade values (1, 'Sao Paulo', 'SP');
insert into estabelecimento values (1, 'LOJA EXEMPLO', 'Loja Exemplo Comercio Ltda', '11.222.333/0001-81', '110.042.490.114',
  'Rua Exemplo, 100', 'Centro', '01001-000', 1, '(11) 3333-4444', '', 'contato@exemplo.com.br');
insert into cliente (ncodigo, cfantasia, crazao, ccnpj, cendereco, ncidade) values (1, 'CONSUMIDOR', 'CONSUMIDOR', '', '', 1);
insert into vendedor values (1, 'BALCAO', 0);
insert into condicao_pagamento values (1, 'A vista', 1, 0, 1);
insert into condicao_pagamento values (2, 'A prazo', 1, 30, 0);
insert into forma_pagamento values (1, 'Dinheiro');

COMMIT;
