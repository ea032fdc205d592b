-- Substituto do servidor de controle de acesso do fornecedor (D7): banco sgl, seu usuario e as duas tabelas usadas.
do $$ begin
  if not exists (select 1 from pg_roles where rolname = 'usuario_autenticacao') then
    create role usuario_autenticacao login password 'sgl2024';
  end if;
end $$;
create database sgl owner usuario_autenticacao;
\connect sgl
set role usuario_autenticacao;
-- um CNPJ presente aqui bloqueia o cliente
create table bloqueiocliente (cnpj varchar(14) not null);
create table historicoacessocliente (cnpj varchar(14) not null primary key, datainicial date not null,
  dataultimaatualizacao date not null, acessos integer not null default 0, versaosoftware varchar(20));
