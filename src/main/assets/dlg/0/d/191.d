Window id=191 x=560 y=365 w=240 h=110 {
  ActionHandler3 id=60 x=4 y=4 w=56 h=48 text="1军" visible=0
  ActionHandler3 id=61 x=63 y=4 w=56 h=48 text="2军" visible=0
  ActionHandler3 id=62 x=122 y=4 w=56 h=48 text="3军" visible=0
  ActionHandler3 id=63 x=181 y=4 w=56 h=48 text="4军" visible=0
  ActionHandler3 id=70 x=4 y=58 w=56 h=48 text="指令一" visible=0
  ActionHandler3 id=71 x=63 y=58 w=56 h=48 text="指令二" visible=0
  ActionHandler3 id=72 x=122 y=58 w=56 h=48 text="指令三" visible=0
  ActionHandler3 id=73 x=181 y=58 w=56 h=48 text="战况" visible=0
}
